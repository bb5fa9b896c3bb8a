package dc.huaweibootloadercodes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.j;

import dc.huaweibootloadercodes.billing.BillingManager;
import dc.huaweibootloadercodes.billing.ProductManager;
import dc.huaweibootloadercodes.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements BillingManager.BillingListener, ProductManager.ProductListener {
    private BillingManager billingManager;
    private ArrayAdapter<String> adapter;
    private List<ServiceItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The row position indexes items, which onProductsLoaded replaces. Rows are added in items
        // order, so the two lists stay aligned. Before products load, both lists are empty, so
        // there is no row to tap.
        listView.setOnItemClickListener((parent, view, position, id) ->
                billingManager.querySku(items.get(position).getSku()));
        setContentView(listView);
        // The activity is both listeners. The connection starts only after the click handler
        // exists, and products load from onStateChanged.
        billingManager = new BillingManager(this, this);
        billingManager.startConnection();
    }

    private void loadProducts() {
        List<ServiceItem> products = new ArrayList<>();
        for (String sku : getResources().getStringArray(R.array.product_ids)) {
            products.add(new ServiceItem(sku));
        }
        // A new ProductManager is made for every load, reporting back through onProductsLoaded or
        // onError.
        new ProductManager(this, billingManager.getBillingClient(), this).loadProducts(products);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStateChanged() {
        // A state change while disconnected loads nothing.
        if (billingManager.isConnected()) {
            loadProducts();
        }
    }

    @Override
    public void onPurchaseResult(g_2 billingResult, List<Purchase> purchases) {
        // A null result means no details were found for the tapped product. Code 0 reloads, so the
        // new purchase shows as purchased. Any other code is shown, for example 1 when the
        // purchase flow is not paid.
        if (billingResult == null) {
            showToast(getString(R.string.product_not_found));
        } else if (billingResult.b() == 0) {
            loadProducts();
        } else {
            showToast(getString(R.string.error_code, billingResult.b()));
        }
    }

    @Override
    public void onQueryResult(Map<String, j> skuDetailsMap, Map<String, Purchase> purchasesMap, boolean flag) {
    }

    @Override
    public void onProductsLoaded(List<ServiceItem> items) {
        this.items = items;
        adapter.clear();
        for (ServiceItem item : items) {
            adapter.add(item.getSku() + " - "
                    + getString(item.getPurchase() != null ? R.string.purchased : R.string.not_purchased));
        }
    }

    @Override
    public void onError(int responseCode) {
        showToast(getString(R.string.error_code, responseCode));
    }

    @Override
    protected void onDestroy() {
        // The billing connection ends before the activity is torn down.
        billingManager.endConnection();
        super.onDestroy();
    }
}
