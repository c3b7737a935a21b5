// Stand-in for Minecraft's ResourceLocation, written from the mod's calls.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String text) {
        int colon = text.indexOf(':');
        if (colon >= 0) {
            this.namespace = colon == 0 ? "minecraft" : text.substring(0, colon);
            this.path = text.substring(colon + 1);
        } else {
            this.namespace = "minecraft";
            this.path = text;
        }
        check(namespace, path);
    }

    public ResourceLocation(String namespace, String path) {
        // An empty namespace throws here, where Minecraft's two-argument constructor falls back to
        // "minecraft".
        this.namespace = namespace;
        this.path = path;
        check(namespace, path);
    }

    private static void check(String ns, String path) {
        if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]*")) {
            // Minecraft throws its own ResourceLocationException here, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + ns + ":" + path);
        }
    }

    // tryParse: null when the text is no valid location
    public static ResourceLocation m_135820_(String text) {
        try {
            return new ResourceLocation(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // getPath
    public String m_135815_() {
        return path;
    }

    // getNamespace
    public String m_135827_() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
