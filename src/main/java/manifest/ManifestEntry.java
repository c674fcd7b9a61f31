package manifest;

/**
 * The encryption parameters that META-INF/manifest.xml gives for one encrypted entry.
 */
public final class ManifestEntry {
    public String initialisationVector;
    public String algorithmName;
    public String startKeyGenerationName;
    public String salt;
    public int keySize;
    public int iterationCount;
}
