package pl.prisafen.timelapse.encode;

/**
 * The 16:9 sizes a movie can be encoded at, largest first.
 */
public enum Quality {
    FULL_HD(1920, 1080),
    HD(1280, 720),
    /**
     * The smallest size; EncodeActivity falls back to it when no quality fits.
     */
    SD(854, 480);

    public final int width;
    public final int height;

    Quality(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return String.format("%sx%s", width, height);
    }
}
