package scale;

/**
 * Static factory that wraps the two factors in a private Scale implementation, which stores them
 * and exposes nothing further.
 */
public final class Scales {
    public static Scale create(float scaleX, float scaleY) {
        return new FactorScale(scaleX, scaleY);
    }

    private static final class FactorScale implements Scale {
        private final float scaleX;
        private final float scaleY;

        FactorScale(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }
}
