package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;

import java.security.MessageDigest;

/**
 * Cache key whose identity is the string returned by {@link #computeKey()}.
 */
public abstract class CacheKey implements Key {
    
    public final Headers options = Headers.DEFAULT;
    public int hash;
    public volatile byte[] cachedKeyBytes;
    
    public abstract String computeKey();
    
    @Override
    public final boolean equals(Object o) {
        if (o instanceof CacheKey) {
            
            final CacheKey other = (CacheKey) o;
            // Equality uses only computeKey(). hashCode also mixes in the options' headers, which stays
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
            hash = 31 * hash + options.getHeaders().hashCode();
        }
        return hash;
    }
    
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The bytes are computed on first use and then reused for every digest.
        if (cachedKeyBytes == null) {
            cachedKeyBytes = computeKey().getBytes(Key.CHARSET);
        }
        messageDigest.update(cachedKeyBytes);
    }
}
