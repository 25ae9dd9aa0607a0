/*
 * Builds a Repository2 by handing an AppContext to ProvidersModule.provideRepository and passing
 * the result, with a null-provision message, to ep5.c. get fetches the context from the held gv5
 * on every call, so each call repeats both steps. Callers that already hold an AppContext can use
 * the static provide directly, and create wraps a gv5 in a new factory.
 */
package io.neun;

public final class ProvidedDependencyFactory implements g53<Repository2> {
    public final gv5<AppContext> context;

    public ProvidedDependencyFactory(gv5<AppContext> context) {
        this.context = context;
    }

    @Override
    public Repository2 get() {
        return provide(context.get());
    }

    public static Repository2 provide(AppContext context) {
        return ep5.c(ProvidersModule.provideRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvidedDependencyFactory create(gv5<AppContext> context) {
        return new ProvidedDependencyFactory(context);
    }

}
