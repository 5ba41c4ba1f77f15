/*
 * Holds one shared Scale made by Scales.create(1.0f, 1.0f). It builds Transform instances;
 * buildTransform ignores the spec and returns a new anonymous Transform that overrides nothing.
 */
package scale;

public final class ScaleFactory {
    private static final Scale defaultScale = Scales.create(1.0f, 1.0f);

    public static Transform createTransform(TransformSpec spec) {
        return buildTransform(spec);
    }

    public static Scale getDefaultScale() {
        return defaultScale;
    }

    private static Transform buildTransform(TransformSpec spec) {
        return new Transform() {
        };
    }
}
