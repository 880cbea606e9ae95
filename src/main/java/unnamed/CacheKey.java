package unnamed;

import java.security.MessageDigest;

/**
 * Cache key whose identity is the string returned by {@link #computeKey()}.
 */
public abstract class CacheKey implements com.microsoft.clarity.D4.g {
    
    public final com.microsoft.clarity.K4.k options = com.microsoft.clarity.K4.h.a;
    public int hash;
    public volatile byte[] cachedKeyBytes;
    
    public abstract String computeKey();
    
    @Override
    public final boolean equals(Object o) {
        if (o instanceof CacheKey) {
            
            final CacheKey other = (CacheKey) o;
            // Equality uses only computeKey(). hashCode also mixes in options.b, which stays
            // consistent because options is the same final constant on every instance.
            return computeKey().equals(other.computeKey());
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // 0 means the hash is not computed yet, so a key whose hash really is 0 is recomputed on
        // every call. computeKey() must return the same string for the life of the key.
        if (hash == 0) {
            hash = computeKey().hashCode();
            hash = 31 * hash + options.b.hashCode();
        }
        return hash;
    }
    
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The bytes are computed on first use and then reused for every digest.
        if (cachedKeyBytes == null) {
            cachedKeyBytes = computeKey().getBytes(com.microsoft.clarity.D4.g.a_4);
        }
        messageDigest.update(cachedKeyBytes);
    }
}
