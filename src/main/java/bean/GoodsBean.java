package bean;

/** 购物车商品 */
public class GoodsBean {
}
