// A part of the mall server stand-in: the seller's side of the orders and returns (a supplier's,
// or a store's that sells direct), on the order and return model of OrderMethods.
package mallserver;

/**
 * The seller is the order's FKFlag/FKId (the return's ToFKFlag/ToFKId). What the seller does here
 * shows on the buyer's side through the same data.
 */
class SaleOrderMethods {
    private final MallServer s;
    private final OrderMethods orders;

    SaleOrderMethods(MallServer s) {
        this.s = s;
        this.orders = s.orders;
        s.on("vast.order.order.listbyseller", orders::listByBuyers);
    }
}
