/*
 * Builds a dependency container from registrar-supplied and extra components, wrapping each
 * component's factory in a Lazy so instances are created only on first request. The constructor
 * adds the event bus as a component and rejects dependency cycles. It then indexes single-value
 * components by each interface they provide, checks required dependencies against that index, and
 * groups set components by interface. initializeEagerComponents forces the eager ones and releases
 * events queued during construction. Lookups go through getProvider for single values and
 * setOfProvider for sets.
 */
package com.google.firebase.components;

import com.google.firebase.components.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/** Runtime for {@link ComponentContainer}. */
public class ComponentRuntime extends AbstractComponentContainer {

    /**
     * Shared by every set lookup whose interface no set component provides, so setOfProvider never
     * returns null.
     */
    private static final Provider<Set<Object>> EMPTY_SET_PROVIDER = Collections::emptySet;

    private final Map<Component<?>, Lazy<?>> providers = new HashMap<Component<?>, Lazy<?>>();

    /**
     * Only components whose isValue is true appear here. When two of them provide the same
     * interface, whichever the HashMap iteration reaches last wins.
     */
    private final Map<Class<?>, Lazy<?>> providersByInterface = new HashMap<Class<?>, Lazy<?>>();

    private final Map<Class<?>, Lazy<Set<?>>> setProviders = new HashMap<Class<?>, Lazy<Set<?>>>();

    private final ComponentEventBus eventBus;

    public ComponentRuntime(
            Executor defaultExecutor, Iterable<ComponentRegistrar> registrars, Component<?>... additionalComponents) {
        eventBus = new ComponentEventBus(defaultExecutor);

        List<Component<?>> componentsToAdd = new ArrayList<Component<?>>();
        // The bus is registered under its own class and under the Subscriber and Publisher types,
        // so a component can depend on any of the three and still get the single instance.
        componentsToAdd.add(
                Component.of(
                        eventBus, ComponentEventBus.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar registrar : registrars) {
            componentsToAdd.addAll(registrar.getComponents());
        }
        Collections.addAll(componentsToAdd, additionalComponents);

        // Runs before any Lazy is created, so a cycle is rejected before any factory could be
        // invoked.
        CycleDetector.detect(componentsToAdd);

        for (Component<?> component : componentsToAdd) {
            final Lazy<?> provider = new Lazy<Object>(
                    () -> component.getFactory().create(new RestrictedComponentContainer(component, this)));
            providers.put(component, provider);
        }

        indexEagerComponents();
        indexSetComponents();
    }

    /**
     * Populates {@link #providersByInterface} with single-value components and then validates the
     * required dependencies.
     */
    private void indexEagerComponents() {

        for (Map.Entry<Component<?>, Lazy<?>> entry : providers.entrySet()) {
            Component<?> component = entry.getKey();
            if (!component.isValue()) {
                continue;
            }
            Lazy<?> provider = entry.getValue();
            for (Class<?> anInterface : component.getProvidedInterfaces()) {
                providersByInterface.put(anInterface, provider);
            }
        }
        validateDependencies();
    }

    /** Populates {@link #setProviders} with set components. */
    private void indexSetComponents() {
        // Temporary sets to collect set providers so that sets can be made from them.
        Map<Class<?>, Set<Lazy<?>>> setProviderIntermediary =
                new HashMap<Class<?>, Set<Lazy<?>>>();

        for (Map.Entry<Component<?>, Lazy<?>> entry : providers.entrySet()) {
            Component<?> component = entry.getKey();
            if (component.isValue()) {
                continue;
            }
            Lazy<?> provider = entry.getValue();
            for (Class<?> anInterface : component.getProvidedInterfaces()) {
                if (!setProviderIntermediary.containsKey(anInterface)) {
                    setProviderIntermediary.put(anInterface, new HashSet<Lazy<?>>());
                }
                setProviderIntermediary.get(anInterface).add(provider);
            }
        }

        for (Map.Entry<Class<?>, Set<Lazy<?>>> entry : setProviderIntermediary.entrySet()) {
            // This local shadows the providers field, so the lambda captures only this interface's
            // group.
            Set<Lazy<?>> providers = entry.getValue();
            // One Lazy per interface builds every member instance on its first get, and equal
            // values collapse in the HashSet. For example, two set components providing
            // LibraryVersion yield a Lazy whose set has at most two elements.
            setProviders.put(entry.getKey(), new Lazy<Set<?>>(() -> {
                Set<Object> values = new HashSet<Object>();
                for (Lazy<?> provider : providers) {
                    values.add(provider.get());
                }
                return Collections.unmodifiableSet(values);
            }));
        }
    }

    private void validateDependencies() {
        for (Component<?> component : providers.keySet()) {
            for (Dependency dependency : component.getDependencies()) {
                // Only required dependencies are checked, and only against the single-value index,
                // because set components never enter providersByInterface.
                if (dependency.isRequired() && !providersByInterface.containsKey(dependency.getInterface())) {
                    throw new MissingDependencyException(
                            String.format(
                                    "Unsatisfied dependency for component %s: %s",
                                    component, dependency.getInterface()));
                }
            }
        }
    }

    /**
     * Call {@link Lazy#get()} on providers that were built from eager components, then publish the
     * pending events.
     *
     * @param isDefaultApp Whether components that are eager only in the default app are initialized
     *                     as well
     */
    public void initializeEagerComponents(boolean isDefaultApp) {

        for (Map.Entry<Component<?>, Lazy<?>> entry : providers.entrySet()) {
            Component<?> component = entry.getKey();
            Lazy<?> provider = entry.getValue();
            // An always-eager component is forced in every app. One that is eager only in the
            // default app is forced only when isDefaultApp is true, and all others stay lazy.
            if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && isDefaultApp)) {
                provider.get();
            }
        }
        // Publishing after the loop means handlers that eager components subscribe while being
        // built still receive the events queued during construction.
        eventBus.publishPending();
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        Preconditions.checkNotNull(anInterface, "Null interface requested.");
        @SuppressWarnings("unchecked")
        Provider<T> provider = (Provider<T>) providersByInterface.get(anInterface);
        return provider;
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> anInterface) {
        Lazy<?> provider = setProviders.get(anInterface);
        if (provider != null) {
            return (Provider<Set<T>>) provider;
        }
        return (Provider<Set<T>>) (Provider<?>) EMPTY_SET_PROVIDER;
    }
}
