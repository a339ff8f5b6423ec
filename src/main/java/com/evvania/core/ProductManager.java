package com.evvania.core;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.util.BidiMultiHashMap;
import com.patrikdufresne.util.BidiMultiMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Manager of the products, with the product tables of the shifts.
 */
public class ProductManager extends ObjectManager<Product> {

  public ProductManager(EvvaniaManagers managers) {
    super(managers, Product.class);
  }

  /**
   * Count the production events of each product of each shift.
   */
  private Map<Shift, Map<Product, Integer>> count() throws ManagerException {
    Map<Shift, Map<Product, Integer>> count = new HashMap<Shift, Map<Product, Integer>>();
    for (ProductionEvent event : getManagers().getProductionEventManager().list()) {
      Map<Product, Integer> products = count.get(event.getShift());
      if (products == null) {
        products = new LinkedHashMap<Product, Integer>();
        count.put(event.getShift(), products);
      }
      Integer number = products.get(event.getProduct());
      products.put(event.getProduct(), number != null ? number + 1 : 1);
    }
    return count;
  }

  /**
   * Return, for each event, its product and how many events of that product its shift has.
   */
  public Map<ProductionEvent, ProductEntry> listProductTableByProductionEvent(Collection<ProductionEvent> events)
      throws ManagerException {
    Map<Shift, Map<Product, Integer>> count = count();
    Map<ProductionEvent, ProductEntry> table = new HashMap<ProductionEvent, ProductEntry>();
    for (ProductionEvent event : events) {
      table.put(event, new ProductEntry(event.getProduct(), count.get(event.getShift()).get(event.getProduct())));
    }
    return table;
  }

  /**
   * Return, for each shift, its products with how many production events of each the shift has.
   */
  public BidiMultiMap<Shift, Map.Entry<Product, Integer>> listProductTableByShifts(Collection<Shift> shifts)
      throws ManagerException {
    Map<Shift, Map<Product, Integer>> count = count();
    BidiMultiMap<Shift, Map.Entry<Product, Integer>> table = new BidiMultiHashMap<Shift, Map.Entry<Product, Integer>>();
    for (Shift shift : shifts) {
      for (Map.Entry<Product, Integer> e : count.getOrDefault(shift, new HashMap<Product, Integer>()).entrySet()) {
        table.put(shift, new ProductEntry(e.getKey(), e.getValue()));
      }
    }
    return table;
  }
}
