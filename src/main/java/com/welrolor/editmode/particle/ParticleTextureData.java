package com.welrolor.editmode.particle;

/**
 * One particle PNG as the server sends it: the name (file name without ".png", lower-cased), a
 * hex SHA-1 of the bytes (clients skip a re-send with the same hash) and the bytes themselves.
 */
public class ParticleTextureData {
    public final String name;
    public final String hash;
    public final byte[] data;

    public ParticleTextureData(String name, String hash, byte[] data) {
        this.name = name;
        this.hash = hash;
        this.data = data;
    }
}
