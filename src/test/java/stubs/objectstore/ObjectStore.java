package stubs.objectstore;

import com.huawei.sci.SciCfg;

import java.io.File;
import java.net.URI;
import java.util.Properties;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * The S3-like object store the recordings live in: S3Proxy (org.gaul:s3proxy) on 127.0.0.1 over
 * a folder of its own (a bucket per camera device id, an object per file), taking requests signed
 * with the access key pair it is given, as the store the DM values StoreAddressParam and
 * StoreAccessParam name. Started by the start command and by the tests that need it.
 */
public class ObjectStore {
    public static final String ADDRESS_PARAM = "./HuaweiExt/OpenApi/StoreAddressParam";
    public static final String ACCESS_PARAM = "./HuaweiExt/OpenApi/StoreAccessParam";

    private final BlobStoreContext context;
    private final S3Proxy proxy;
    private final String identity;
    private final String credential;

    /** Port 0 takes a free port; the folder is made when missing and keeps the objects. */
    public ObjectStore(File folder, int port, String identity, String credential) throws Exception {
        folder.mkdirs();
        Properties properties = new Properties();
        properties.setProperty("jclouds.filesystem.basedir", folder.getAbsolutePath());
        context = ContextBuilder.newBuilder("filesystem").overrides(properties)
                .buildView(BlobStoreContext.class);
        proxy = S3Proxy.builder().blobStore(context.getBlobStore())
                .endpoint(URI.create("http://127.0.0.1:" + port))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, identity, credential).build();
        this.identity = identity;
        this.credential = credential;
    }

    public ObjectStore start() throws Exception {
        proxy.start();
        while (!"STARTED".equals(proxy.getState())) {
            Thread.sleep(20);
        }
        System.out.println("ObjectStore: listening on " + getAddress());
        return this;
    }

    public void stop() throws Exception {
        proxy.stop();
        context.close();
    }

    /** As StoreAddressParam carries it: http://127.0.0.1:PORT. */
    public String getAddress() {
        return "http://127.0.0.1:" + proxy.getPort();
    }

    /** As StoreAccessParam carries it: ACCESSKEY:SECRET. */
    public String getAccess() {
        return identity + ":" + credential;
    }

    /** Makes the DM stand-in name this store to the app, as the DM server names the real one. */
    public ObjectStore publishToDm() {
        SciCfg.setDmParam(ADDRESS_PARAM, getAddress());
        SciCfg.setDmParam(ACCESS_PARAM, getAccess());
        return this;
    }

    public BlobStore blobs() {
        return context.getBlobStore();
    }

    /** Stores an object, as a camera uploads a recording or its thumbnail. */
    public void put(String bucket, String key, byte[] data) {
        blobs().createContainerInLocation(null, bucket);
        blobs().putBlob(bucket, blobs().blobBuilder(key).payload(data).build());
    }

    public boolean has(String bucket, String key) {
        return blobs().blobExists(bucket, key);
    }
}
