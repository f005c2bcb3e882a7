/*
 * Turns Uri models with a file, android.resource or content scheme into load data whose fetcher
 * comes from a pluggable UriFetcherFactory. Each nested factory fills both roles: build returns a
 * UriModelLoader wired back to that factory, and buildFetcher later creates a fetcher per Uri from
 * the stored ContentResolver and the Uri. The loader keys every load on an ObjectKey around the
 * Uri, so two loads of the same Uri share a cache identity.
 */
package loaders;

import android.content.ContentResolver;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import keys.ObjectKey;

/**
 * A base model loader for translating {@link Uri Uri's} into specific data types.
 */
public class UriModelLoader implements ModelLoader {

    private static final Set SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("file", "android.resource", "content")));

    /**
     * Supplies the fetcher for each Uri; set once at construction, so each loader always uses the
     * factory that built it.
     */
    private final UriFetcherFactory fetcherFactory;

    /**
     * A factory interface for creating {@link DataFetcher DataFetchers} for {@link Uri Uri's}.
     */
    public interface UriFetcherFactory {
        DataFetcher buildFetcher(Uri uri);
    }

    public UriModelLoader(UriFetcherFactory fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public boolean handles(Object model) {
        // model must be a Uri; any other type throws ClassCastException instead of returning
        // false.
        return isSupported((Uri) model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((Uri) model, width, height, options);
    }

    public LoadData buildLoadData(Uri uri, int width, int height, Options options) {
        // A new fetcher is built on every call, and the key depends only on the uri, so width,
        // height and options do not change cache identity.
        return new LoadData(new ObjectKey(uri), fetcherFactory.buildFetcher(uri));
    }

    public boolean isSupported(Uri uri) {
        // The scheme set is shared by the class, so a loader built by any of the three factories
        // reports true for all three schemes. A Uri without a scheme gives null and returns false.
        return SCHEMES.contains(uri.getScheme());
    }

    public static final class ContentUriFactory implements ModelLoaderFactory, UriFetcherFactory {
        private final ContentResolver contentResolver;

        public ContentUriFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher buildFetcher(Uri uri) {
            // Gets the resolver passed to this factory's constructor along with the Uri being
            // loaded.
            return new com.bumptech.glide.load.data.a_2(contentResolver, uri);
        }

        @Override
        public ModelLoader build(ModelLoaderRegistry registry) {
            // The registry is not used; each call returns a new loader that calls back into this
            // factory for fetchers.
            return new UriModelLoader(this);
        }
    }

    public static class AssetUriFactory implements ModelLoaderFactory, UriFetcherFactory {
        private final ContentResolver contentResolver;

        public AssetUriFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher buildFetcher(Uri uri) {
            return new com.bumptech.glide.load.data.i_2(contentResolver, uri);
        }

        @Override
        public ModelLoader build(ModelLoaderRegistry registry) {
            // As in the other factories, the registry is ignored and the new loader gets its
            // fetchers from this factory.
            return new UriModelLoader(this);
        }
    }

    public static class FileUriFactory implements ModelLoaderFactory, UriFetcherFactory {
        private final ContentResolver contentResolver;

        public FileUriFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher buildFetcher(Uri uri) {
            return new com.bumptech.glide.load.data.n_2(contentResolver, uri);
        }

        @Override
        public ModelLoader build(ModelLoaderRegistry registry) {
            // Returns a fresh loader on each call; it uses the n_2 fetcher for every Uri scheme it
            // accepts.
            return new UriModelLoader(this);
        }
    }
}
