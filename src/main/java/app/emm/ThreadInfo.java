/*
 * Holds a mutable record of an id, a tag, a uri and three long values (start, end and finished),
 * with plain accessors and a toString for logging.
 */
package app.emm;

public class ThreadInfo {
	private int id;
	private String tag;
	private String uri;
	private long start;
	private long end;

	private long finished;


	/**
	 * Leaves every field at its default: 0 for the numbers and null for tag and uri.
	 */
	public ThreadInfo() {
	}

	/**
	 * Sets only id, tag, uri and finished, so start and end stay 0.
	 */
	public ThreadInfo(int id, String tag, String uri, long finished) {
		this.id = id;
		this.tag = tag;
		this.uri = uri;
		this.finished = finished;
	}

	public ThreadInfo(int id, String tag, String uri, long start, long end, long finished) {
		this.id = id;
		this.tag = tag;
		this.uri = uri;
		this.start = start;
		this.end = end;
		this.finished = finished;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getFinished() {
		return finished;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes, so a null tag prints as 'null'.
		return "ThreadInfo{" +
				"id=" + id +
				", tag='" + tag + '\'' +
				", uri='" + uri + '\'' +
				", start=" + start +
				", end=" + end +
				", finished=" + finished +
				'}';
	}
}
