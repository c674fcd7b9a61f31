package app.ui2;

/**
 * What a CairoTexture is drawn for.
 */
public interface TextureSource {
}
