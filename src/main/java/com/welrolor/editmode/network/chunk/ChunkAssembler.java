package com.welrolor.editmode.network.chunk;

/**
 * Принимает чанки одного блоба на клиенте и собирает их обратно.
 * Защищён от пропусков: если хоть один чанк не пришёл — результата не будет.
 */
public class ChunkAssembler {

    /**
     * One assembler holds one blob. The blob is split into fixed 8192-byte slots, and a slot's
     * index comes from its byte offset.
     */
    public final String kind;
    public final String transferId;
    public final int totalSize;

    private final byte[][] chunks;
    private int receivedCount = 0;

    /**
     * Slot count is ceil(totalSize / 8192). For example, 20000 bytes gives 3 slots of 8192, 8192
     * and 3616 bytes.
     */
    public ChunkAssembler(String kind, String transferId, int totalSize) {
        this.kind = kind;
        this.transferId = transferId;
        this.totalSize = totalSize;
        // чанки по 8192 байта
        int n = (totalSize + 8192 - 1) / 8192;
        // A zero-size blob still gets one slot, so the array is never empty. accept() and
        // assemble() short-circuit on totalSize == 0 anyway.
        if (n == 0) n = 1;
        this.chunks = new byte[n][];
    }

    /** @return true когда все чанки получены */
    public boolean accept(int offset, byte[] chunk) {
        if (totalSize == 0) return true;
        // Any offset inside a slot maps to that slot. Offsets 8192..16383 all land in slot 1.
        int idx = offset / 8192;
        if (idx < 0 || idx >= chunks.length) return false;
        // A repeated chunk is ignored and not counted, so duplicates can't complete the blob
        // early.
        if (chunks[idx] != null) return false;
        chunks[idx] = chunk;
        receivedCount++;
        return receivedCount >= chunks.length;
    }

    /** Собрать объединённый массив (null если не все чанки пришли) */
    public byte[] assemble() {
        if (totalSize == 0) return new byte[0];
        byte[] out = new byte[totalSize];
        int pos = 0;
        for (byte[] c : chunks) {
            // A missing slot yields null rather than a partially filled array.
            if (c == null) return null;
            System.arraycopy(c, 0, out, pos, c.length);
            pos += c.length;
        }
        return out;
    }
}
