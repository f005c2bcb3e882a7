/*
 * Lets Uri models with an http or https scheme reuse a loader that takes GlideUrl. The factory
 * gets that wrapped loader from the registry as a GlideUrl-to-InputStream loader. buildLoadData
 * converts each Uri to a GlideUrl and delegates to it, so all fetching and caching come from the
 * wrapped loader.
 */
package loaders;

import android.net.Uri;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriModelLoader implements ModelLoader {

    private static final Set SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));

    private final ModelLoader loader;

    public HttpUriModelLoader(ModelLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean handles(Object model) {
        // model must be a Uri; any other type throws ClassCastException here instead of returning
        // false.
        return isSupported((Uri) model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((Uri) model, width, height, options);
    }

    public LoadData buildLoadData(Uri uri, int width, int height, Options options) {
        // The Uri is passed through as its string form, so the GlideUrl sees exactly the text of
        // the Uri.
        GlideUrl glideUrl = new GlideUrl(uri.toString());
        return loader.buildLoadData(glideUrl, width, height, options);
    }

    public boolean isSupported(Uri uri) {
        // A case-sensitive set lookup: "https" matches and "HTTPS" does not. A Uri without a
        // scheme gives null, which is not in the set, so the result is false.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * A factory for loading http uris.
     */
    public static class HttpUriModelLoaderFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(ModelLoaderRegistry registry) {
            return new HttpUriModelLoader(registry.build(GlideUrl.class, InputStream.class));
        }
    }
}
