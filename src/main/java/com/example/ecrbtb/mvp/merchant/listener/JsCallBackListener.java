package com.example.ecrbtb.mvp.merchant.listener;

/**
 * Callbacks for a JavaScript bridge, one per action a page can request; payloads such as share,
 * pay and photo data arrive as raw strings and are parsed by the implementer.
 */
public interface JsCallBackListener {

    /**
     * 设置门店地址
     * @param address
     */
    void OnSetAddress(String address);

    /**
     * 设置门店名称
     * @param storeName
     */
    void OnSetStoreName(String storeName);

    /**
     * 回退
     */
    void OnGoBackFunction();

    /**
     * 分享功能
     * @param shareInfo
     */
    void OnShareFunction(String shareInfo);

    /**
     * 获取位置
     * @param locType
     */
    void OnGetLocationFunction(String locType);

    /*
   * 返回token
   * @return
   */
    String returnTokenFunction();

    /**
     * 拍照功能
     */
    void OnTakePhotoFunction();

    /**
     * 多图选取
     * @param photos
     */
    void OnMultiPickPhotoFunction(String photos);

    /**
     * 扫一扫
     * @param scanType
     */
    void openScan(String scanType);

    /**
     * 登录验证
     */
    void OnStartLogin();

    /**
     * 微信支付
     * @param payInfo
     */
    void OnWechatPayFunction(String payInfo);

    /**
     * 支付宝支付
     * @param payInfo
     */
    void OnOpenAlipayFunction(String payInfo);

    /**
     * 获取支付回执
     * @param action
     */
    void OnGetRecordTokenFunction(String action);
}
