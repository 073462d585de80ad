package ir.dallalia.kodakdana.Server;

/**
 * Retrofit client of the backend's .php endpoints: they lie under the same base URL as the others,
 * so it hands on to MyServices (answers delivered on the main thread).
 */
public class MyServicesT {

    public static <S> S createService(Class<S> serviceClass) {
        return MyServices.createService(serviceClass);
    }
}
