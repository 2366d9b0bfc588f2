/*
 * Checks that BeanContainer injects dependencies through @Injectable setters and runs @InitMethod
 * methods with dependencies first. Each init is recorded in a shared static list, which every test
 * clears before it starts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BeanContainerTest {

	static List<String> inits = new ArrayList<String>();

	public static class Store {
		@InitMethod
		public void open() {
			inits.add("Store");
		}
	}

	public static class Panel {
		Store store;

		@Injectable
		public void setStore(Store store) {
			this.store = store;
		}

		@InitMethod
		public void build() {
			// Records whether the store had already been injected when this init ran.
			inits.add("Panel:" + (store != null));
		}
	}

	@Test
	public void injectsBeansAndInitsInDependencyOrder() {
		inits.clear();
		BeanContainer container = new BeanContainer() {
			@Override
			protected void configure() {
				// registered before the bean it depends on
				registerClass(Panel.class);
				registerClass(Store.class);
			}
		};
		container.initialize();
		// Store's init runs first even though Panel was registered first, and Panel already sees
		// its store.
		assertEquals("[Store, Panel:true]", inits.toString());
		// The injected store is the same instance the container hands out.
		assertSame(container.getBean(Store.class), ((Panel) container.getBean(Panel.class)).store);
	}

	@Test
	public void addedBeanGetsItsInitMethodRun() {
		inits.clear();
		BeanContainer container = new BeanContainer() {
			@Override
			protected void configure() {
				registerClass(Panel.class);
			}
		};
		// added as the start adds its ready-made beans: not yet initialized
		container.addBean(new Store(), false);
		container.initialize();
		assertEquals("[Store, Panel:true]", inits.toString());
	}
}
