package app.saf;

/** Measurement scale: base value and unit against the translated value and unit. */
public final class RulerProperty {
    public float baseValue = 1.0f;
    public String baseUnit = "in";
    public float translateValue = 1.0f;
    public String translateUnit = "in";
}
