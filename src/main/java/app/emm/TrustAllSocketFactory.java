/*
 * Adapts the Apache SSLSocketFactory so that both createSocket methods produce sockets from a TLS
 * SSLContext. That context gets its trust managers from the key store given to the constructor.
 * Failures in setup or socket creation are rethrown unchanged without being declared.
 */
package app.emm;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {

	SSLContext sslContext;

	/**
	 * The superclass is built from the same key store before the private context is set up.
	 */
	public TrustAllSocketFactory(KeyStore keyStore) throws GeneralSecurityException {
		super(keyStore);
		try {
			sslContext = SSLContext.getInstance("TLS");

			// Server certificates are checked against the given key store (system default when null)
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			sslContext.init(null, tmf.getTrustManagers(), null);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
		try {
			// Layers TLS over an already connected socket for the given host and port. autoClose
			// decides whether closing the TLS socket also closes the underlying one.
			SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public Socket createSocket() {
		try {
			return this.sslContext.getSocketFactory().createSocket();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Callers write throw rethrow(e) so the compiler sees the path end there. T is inferred as
		// RuntimeException, yet the original throwable, checked or not, is what actually
		// propagates.
		throw (T) thrown;
	}
}
