/*
 * Incremental hash built on Sm3Hash. update gathers input in a 64-byte buffer and compresses each
 * full block into hashState. doFinal pads the leftover bytes with padMessage, compresses the
 * padded result and copies the 32-byte state out.
 */
package app.emm;

public class Sha256Digest {

    private byte[] buffer = new byte[64];
    private int bufferLength;
    /**
     * Cloned, so compressing never alters the shared initial vector.
     */
    private byte[] hashState = Sm3Hash.initialVector.clone();
    /**
     * Number of blocks compressed so far, passed to padMessage together with the tail.
     */
    private int blockCount = 0;


    private void processBufferedBlocks() {
        int blockSize = 64;
        byte[] block = new byte[blockSize];

        for (int offset = 0; offset < 64; offset += blockSize) {
            System.arraycopy(buffer, offset, block, 0, blockSize);
            compressBlock(block);
        }
        bufferLength = 0;
    }

    private void compressBlock(byte[] message) {
        byte[] newHashState = Sm3Hash.digest(hashState, message);
        System.arraycopy(newHashState, 0, hashState, 0, hashState.length);
        blockCount++;
    }


    private byte[] finishState() {
        int blockSize = 64;
        // 对消息进行填充
        byte[] dat = new byte[bufferLength];
        byte[] block = new byte[64];
        System.arraycopy(buffer, 0, dat, 0, bufferLength);
        // The loop below walks the padded result 64 bytes at a time, so it relies on padMessage
        // returning a multiple of 64.
        dat = Sm3Hash.padMessage(dat, blockCount);

        // 处理填充后的消息
        for (int offset = 0; offset < dat.length; offset += blockSize) {
            System.arraycopy(dat, offset, block, 0, blockSize);
            compressBlock(block);
        }

        // 输出杂凑结果
        return hashState;
    }

    public int doFinal(byte[] out, int outOff) {
        // 计算杂凑结果
        byte[] result = finishState();

        // 将杂凑结果复制到输出数组
        System.arraycopy(result, 0, out, outOff, result.length);
        hashState = Sm3Hash.initialVector.clone();
        bufferLength = 0;
        blockCount = 0;
        // Always 32, the number of state bytes copied into out starting at outOff.
        return 32;
    }

    public void update(byte[] msg, int msgOff, int msgLen) {
        int available = buffer.length - bufferLength;
        if (available < msgLen) {
            System.arraycopy(msg, msgOff, buffer, bufferLength, available);
            msgOff += available;
            msgLen -= available;
            processBufferedBlocks();

            // The strict > keeps a final exact 64-byte chunk in the buffer rather than compressing
            // it. Example: with 10 bytes buffered and 100 new, 54 bytes fill the buffer and are
            // compressed, and the remaining 46 are buffered.
            while (msgLen > buffer.length) {
                System.arraycopy(msg, msgOff, buffer, 0, buffer.length);
                msgOff += buffer.length;
                msgLen -= buffer.length;
                processBufferedBlocks();
            }
        }
        System.arraycopy(msg, msgOff, buffer, bufferLength, msgLen);
        bufferLength += msgLen;
    }


    public int getDigestLength() {
        return 32;
    }
}
