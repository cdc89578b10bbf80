// Stand-in for the Amplitude SDK, under the names its callers use: only the members they call.
// A revenue: the product id and the price.
package g.a.a;

public class l {
    String productId;
    double price;

    public l c(String productId) {
        this.productId = productId;
        return this;
    }

    public l b(double price) {
        this.price = price;
        return this;
    }
}
