/*
 * Reflection-based dependency injection. A subclass's configure() registers classes or ready-made
 * objects in one map keyed by class. initialize() then runs three steps in order: it records each
 * pending bean's @Injectable dependencies, sorts the beans so that dependencies come first, and in
 * that order creates each bean, injects it and runs its @InitMethod. Dependency types match either
 * exactly or by the single registered subtype, and getBean uses the same lookup.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class BeanContainer {

	private Logger log = Logger.getLogger(getClass());

	/**
	 * Insertion order sets the scan order for dependency resolution and breaks ties in
	 * creationOrder, so beans that are equally ready are created in registration order.
	 */
	private LinkedHashMap beans = new LinkedHashMap();

	public BeanContainer() {
	}

	/**
	 * Runs once at the start of initialize(), before any dependency is resolved, so all
	 * registration must happen here.
	 */
	protected abstract void configure();

	/**
	 * initializeBeans skips this bean, so it receives no injection and its init method never runs.
	 */
	public final void addInitialized(Object bean) {
		addBean(bean, true);
	}

	/**
	 * The supplied object is used instead of a new instance, but it is still injected and its init
	 * method is still run.
	 */
	public final void addPending(Object bean) {
		addBean(bean, false);
	}

	/**
	 * Keys on the runtime class. Unlike registerClass, a second bean of the same class silently
	 * replaces the first.
	 */
	public final void addBean(Object bean, boolean initialized) {
		Class cls = bean.getClass();
		BeanDefinition beanDef = new BeanDefinition(cls);
		findInitMethod(beanDef, "");
		beanDef.value = bean;
		beanDef.initialized = initialized;
		beans.put(cls, beanDef);
	}

	/**
	 * Each step needs the one before it: sorting needs the recorded dependencies, and injection
	 * needs every dependency to already hold a value.
	 */
	public final void initialize() {
		log.debug("Configuring...");
		configure();

		log.debug("Resolving dependencies...");
		for (Iterator it = beans.values().iterator(); it.hasNext();) {
			BeanDefinition beanDef = (BeanDefinition) it.next();
			if (!beanDef.initialized) {
				resolveDependencies(beanDef);
			}
		}

		log.debug("Sorting...");
		List creationOrder = creationOrder();
		log.debug("Built dependency tree, creation order is " + creationOrder);

		initializeBeans(creationOrder);

	}

	private void resolveAllDependencies() {
		for (Iterator it = beans.values().iterator(); it.hasNext();) {
			BeanDefinition beanDef = (BeanDefinition) it.next();
			if (!beanDef.initialized) {
				resolveDependencies(beanDef);
			}
		}
	}

	private void initializeBeans(List creationOrder) {
		for (Iterator it = creationOrder.iterator(); it.hasNext();) {
			BeanDefinition beanDef = (BeanDefinition) beans.get(it.next());
			if (!beanDef.initialized) {
				initializeBean(beanDef);
			}
		}
	}

	/**
	 * A null value means the bean came from registerClass and must be constructed. Beans added
	 * with addPending keep their own object.
	 */
	private void initializeBean(BeanDefinition beanDef) {
		if (beanDef.value == null) {
			log.debug("BEAN: " + beanDef.type.getSimpleName());
			beanDef.value = instantiate(beanDef.type);
		} else {
			log.debug("BEAN: " + beanDef.type.getSimpleName());
		}
		// Injection comes before the init method so that the init method sees injected members.
		// The flag is set last, so a failure leaves it false.
		injectMembers(beanDef);
		invokeInitMethod(beanDef);
		beanDef.initialized = true;
	}

	/**
	 * The method is invoked with no arguments, so an init method that declares parameters fails
	 * with a wrapped IllegalArgumentException.
	 */
	private void invokeInitMethod(BeanDefinition beanDef) {
		if (beanDef.initMethod != null) {
			final String methodName = beanDef.type.getSimpleName() + "." + beanDef.initMethod.getName() + "()";
			beanDef.initMethod.setAccessible(true);
			try {
				log.debug("Init " + methodName);
				beanDef.initMethod.invoke(beanDef.value);
			} catch (IllegalArgumentException e) {
				throw new AppRuntimeException(methodName + " failed - " + e.getMessage(), e);
			} catch (IllegalAccessException e) {
				throw new AppRuntimeException(methodName + " failed - " + e.getMessage(), e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				throw new AppRuntimeException(methodName + " failed - " + cause.getMessage(), cause);
			}
		}
	}

	/**
	 * Members come from the whole superclass chain and are held in HashSets, so the order of
	 * injection among them is not defined.
	 */
	private void injectMembers(BeanDefinition beanDef) {
		final Class type = beanDef.type;

		for (Iterator iter = collectFields(type).iterator(); iter.hasNext();) {
			Field field = (Field) iter.next();
			if (field.isAnnotationPresent(Injectable.class)) {
				final String fieldName = type.getSimpleName() + "." + field.getName();
				field.setAccessible(true);
				try {
					log.debug("Injecting " + fieldName);
						field.set(beanDef.value, resolveInstance(field.getType()));
				} catch (Exception e) {
					throw new AppRuntimeException("Failed to inject " + fieldName + " - " + e.getMessage(), e);
				}
			}
		}

		for (Iterator iter = collectMethods(type).iterator(); iter.hasNext();) {
			Method method = (Method) iter.next();
			if (method.isAnnotationPresent(Injectable.class)) {
				final String methodName = type.getSimpleName() + "." + method.getName() + "(...)";
				// Only the first parameter is resolved and passed, so an injectable method needs
				// at least one. Resolution errors are raised outside the try and are not
				// rewrapped.
				Object arg = resolveInstance(method.getParameterTypes()[0]);
				method.setAccessible(true);
				try {
					log.debug("Injecting " + methodName);
					method.invoke(beanDef.value, new Object[] { arg });
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw new AppRuntimeException("Failed to inject " + methodName + " - " + cause.getMessage(), cause);
				} catch (Exception e) {
					throw new AppRuntimeException("Failed to inject " + methodName + " - " + e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * The value is non-null only because creationOrder placed the dependency earlier and
	 * initializeBean has already filled it in.
	 */
	private Object resolveInstance(Class argClass) {
		final Class depClass = resolveType(argClass);
		final BeanDefinition beanDef = (BeanDefinition) beans.get(depClass);
		return beanDef.value;
	}

	/**
	 * An exact match wins. Example: with Base and Sub both registered, asking for Base returns
	 * Base. For an interface Store with only FileStore registered, the result is FileStore. With
	 * both FileStore and MemStore registered, the lookup throws as ambiguous.
	 */
	private Class resolveType(Class dep) {
		BeanDefinition beanDef = (BeanDefinition) beans.get(dep);
		if (beanDef != null) {
			return dep;
		}
		Set matches = new HashSet();
		for (Iterator iter = beans.values().iterator(); iter.hasNext();) {
			beanDef = (BeanDefinition) iter.next();
			if (dep.isAssignableFrom(beanDef.type)) {
				matches.add(beanDef.type);
			}
		}
		if (matches.size() == 1) {
			for (Iterator it = matches.iterator(); it.hasNext();) {
				Class candidate = (Class) it.next();
				return candidate;
			}
		} else if (matches.size() > 1) {
			throw new AppRuntimeException("Ambiguous matches for " + dep.getSimpleName() + ": " + matches);
		}
		throw new AppRuntimeException("No bean of type " + dep.getSimpleName() + " found in module");
	}

	/**
	 * Each pass takes the first pending bean, in registration order, whose dependencies are all
	 * placed. Example: A needs B and is registered first; pass one skips A and places B, pass two
	 * places A, giving [B, A]. A pass that finds nothing ready, as when A and B need each other or
	 * a bean needs its own type, throws.
	 */
	private List creationOrder() {
		BeanDefinition ready;
		LinkedHashMap okTypes = new LinkedHashMap();
		LinkedHashSet pending = new LinkedHashSet(beans.values());
		while (!pending.isEmpty()) {
			ready = null;
			for (Iterator it = pending.iterator(); it.hasNext();) {
				BeanDefinition beanDef = (BeanDefinition) it.next();
				boolean issatisfied = true;
				for (Iterator iter2 = beanDef.dependencies.iterator(); iter2.hasNext();) {
					Class dependency = (Class) iter2.next();
					if (!okTypes.containsKey(dependency)) {
						issatisfied = false;
						break;
					}
				}

				if (issatisfied) {
					ready = beanDef;
					break;
				}

			}

			if (ready == null) {
				throw new AppRuntimeException("Cyclic or unsatisfied deps in tree: " + describeBeans(pending) + "Ok tree: " + describeBeans(okTypes.values())
						+ dependencyGraph());
			} else {
				okTypes.put(ready.type, ready);
				pending.remove(ready);
			}
		}
		return new ArrayList(okTypes.keySet());
	}

	/**
	 * Each bean becomes a "Name => " line followed by one indented line per dependency.
	 */
	private static String describeBeans(Collection collection) {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = collection.iterator(); it.hasNext();) {
			BeanDefinition beanDefinition = (BeanDefinition) it.next();
			sb.append(new StringBuilder().append(beanDefinition.type.getSimpleName()).append(" => ").toString());
			sb.append("\n");
			for (Iterator iterator = beanDefinition.dependencies.iterator(); iterator.hasNext();) {
				Class klass = (Class) iterator.next();
				sb.append("    " + klass.getSimpleName() + "\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Needs an accessible no-argument constructor. Exceptions thrown by the constructor itself
	 * come out of Class.newInstance unwrapped.
	 */
	private Object instantiate(Class cls) {
		try {
			log.debug("Instantiating new " + cls.getSimpleName() + "()");
			return cls.newInstance();
		} catch (InstantiationException e) {
			throw new AppRuntimeException("new failed for " + cls.getName() + "<init>() - " + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new AppRuntimeException("new failed for " + cls.getName() + "<init>() - " + e.getMessage(), e);
		}

	}

	/**
	 * An interface with a single registered implementation works here. A registered class whose
	 * object has not been created yet throws.
	 */
	public final Object getBean(Class cls) {
		Class actualType = resolveType(cls);
		BeanDefinition beanDef = (BeanDefinition) beans.get(actualType);
		if (beanDef.value == null) {
			throw new AppRuntimeException(cls.getSimpleName() + " not initialized yet.");
		}
		return beanDef.value;
	}

	public final void registerClass(Class cls) {
		registerBeanClass(cls, "");
	}

	/**
	 * A duplicate class is rejected here rather than replaced.
	 */
	private void registerBeanClass(Class cls, String description) {
		BeanDefinition beanDef = new BeanDefinition(cls);
		findInitMethod(beanDef, description);
		if (beans.containsKey(cls)) {
			throw new IllegalArgumentException("Class " + cls.getSimpleName() + " already added.");
		}
		beans.put(cls, beanDef);
	}

	/**
	 * resolveType throws here for missing or ambiguous types, so such errors surface before any
	 * bean is created.
	 */
	private void resolveDependencies(BeanDefinition beanDef) {
		final Class type = beanDef.type;

		for (Iterator iter = collectFields(type).iterator(); iter.hasNext();) {
			Field field = (Field) iter.next();
			if (field.isAnnotationPresent(Injectable.class)) {
				beanDef.addDependency(resolveType(field.getType()));
			}
		}

		for (Iterator iter = collectMethods(type).iterator(); iter.hasNext();) {
			Method method = (Method) iter.next();
			if (method.isAnnotationPresent(Injectable.class)) {
				beanDef.addDependency(resolveType(method.getParameterTypes()[0]));
			}
		}

	}

	private static Set collectFields(final Class type) {
		Class c = type;
		Set res = new HashSet();
		while (c != null) {
			res.addAll(Arrays.asList(c.getDeclaredFields()));
			c = c.getSuperclass();
		}
		return res;
	}

	private static Set collectMethods(final Class type) {
		Class c = type;
		Set res = new HashSet();
		while (c != null) {
			res.addAll(Arrays.asList(c.getDeclaredMethods()));
			c = c.getSuperclass();
		}
		return res;
	}

	/**
	 * Each annotated method overwrites the previous choice. With several annotated methods, the
	 * chosen one follows HashSet order and is not defined.
	 */
	private void findInitMethod(BeanDefinition beanDef, String description) {
		final Class type = beanDef.type;

		for (Iterator iter = collectMethods(type).iterator(); iter.hasNext();) {
			Method method = (Method) iter.next();
			if (method.isAnnotationPresent(InitMethod.class)) {
				beanDef.initMethod = method;
			}
		}

	}

	private static Method findMethod(final Class type, final String methodName, final Class[] params) throws NoSuchMethodException {
		Class t = type;
		while (t != null) {
			try {
				return t.getDeclaredMethod(methodName, params);
			} catch (NoSuchMethodException e) {
				t = t.getSuperclass();
			}
		}
		throw new NoSuchMethodException();
	}

	private String describe() {
		return describeBeans(beans.values());
	}

	/**
	 * Builds a Graphviz DOT digraph named after the container subclass. Example: if A needs B, the
	 * output contains "A" -> "B"; and a bean with no dependencies appears as a lone node.
	 */
	private String dependencyGraph() {
		final String name = getClass().getSimpleName();
		StringBuilder sb = new StringBuilder();
		sb.append("digraph " + name + " {\n");
		sb.append("\tnode [color=lightblue2, style=filled];\n");
		for (Iterator iter = beans.values().iterator(); iter.hasNext();) {
			BeanDefinition beanDef = (BeanDefinition) iter.next();
			if (beanDef.dependencies.isEmpty()) {
				sb.append("\t\"" + beanDef.type.getSimpleName() + "\"");
				sb.append(";\n");
			} else {
				for (Iterator iter2 = beanDef.dependencies.iterator(); iter2.hasNext();) {
					Class dep = (Class) iter2.next();
					sb.append("\t\"" + beanDef.type.getSimpleName() + "\"");
					sb.append(" -> ");
					sb.append("\"" + dep.getSimpleName() + "\"");
					sb.append(";\n");
				}
			}
		}
		sb.append("}");
		return sb.toString();
	}

}
