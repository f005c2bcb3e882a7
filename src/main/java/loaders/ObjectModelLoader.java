/*
 * Accepts any model and passes it through unchanged as its own data, for models that need no
 * further loading. buildLoadData keys the load on the model itself and supplies a fetcher that
 * hands the same object straight to the callback. One shared instance serves every request, and
 * the factory always returns it regardless of the registry it is given.
 */
package loaders;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import keys.ObjectKey;

public class ObjectModelLoader implements ModelLoader {
    private static final ObjectModelLoader INSTANCE = new ObjectModelLoader();

    public static ObjectModelLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean handles(Object model) {
        // Accepts every model without looking at its type.
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        // The cache key wraps the model itself, so the key depends on the model object alone;
        // width, height and options do not affect it.
        return new ModelLoader.LoadData(new ObjectKey(model), new ObjectDataFetcher(model));
    }

    private static class ObjectDataFetcher implements DataFetcher {

        private final Object model;

        ObjectDataFetcher(Object model) {
            this.model = model;
        }

        /**
         * Reports the model's runtime class as the data type, so the model must be non-null or
         * this throws NullPointerException.
         */
        @Override
        public Class getDataClass() {
            return model.getClass();
        }

        /**
         * Nothing is opened or held, so there is nothing to release.
         */
        @Override
        public void cleanup() {
            // do nothing
        }

        /**
         * loadData finishes before returning, so there is never a pending load to stop.
         */
        @Override
        public void cancel() {
            // do nothing
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            // Delivers the model synchronously on the calling thread, and priority has no effect.
            callback.onDataReady(model);
        }
    }

    public static class ObjectModelLoaderFactory implements ModelLoaderFactory {
        private static final ObjectModelLoaderFactory INSTANCE = new ObjectModelLoaderFactory();

        public static ObjectModelLoaderFactory getInstance() {
            return INSTANCE;
        }

        @Override
        public ModelLoader build(ModelLoaderRegistry registry) {
            // The registry is unused; every call returns the same shared loader.
            return ObjectModelLoader.getInstance();
        }
    }
}
