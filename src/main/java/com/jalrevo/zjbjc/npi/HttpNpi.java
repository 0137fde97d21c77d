/*
 * Builds the HTTP requests an Android shop client sends to its server and passes each one to the
 * inherited getWithObject, postWithObject or postFile helpers, returning their CommonTaskInfo
 * result unchanged. Each request method fills a fresh HashMap with its own fields, then calls
 * addCommonParam last, which adds api_key, version, deviceid and account_id read from the
 * MileApplication held in mApp. postImage is the one method that skips addCommonParam. List
 * results are requested with an empty ArrayList plus a blank element instance, and single results
 * with one blank instance and null. The overridden setters give the base class its timeouts and
 * charset.
 */
package com.jalrevo.zjbjc.npi;

import android.content.Context;
import android.text.TextUtils;

import com.jalrevo.core.bean.Category;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.FileModel;
import com.jalrevo.core.bean.VersionInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.npi.BaseHttpNpi;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AddressModel;
import com.jalrevo.zjbjc.bean.AlipayModel;
import com.jalrevo.zjbjc.bean.AreaBean;
import com.jalrevo.zjbjc.bean.BatchBean;
import com.jalrevo.zjbjc.bean.BatchDetial;
import com.jalrevo.zjbjc.bean.BatchHisBean;
import com.jalrevo.zjbjc.bean.BatchHisDetial;
import com.jalrevo.zjbjc.bean.CommentModel;
import com.jalrevo.zjbjc.bean.HomeAd;
import com.jalrevo.zjbjc.bean.HomeGoodsModel;
import com.jalrevo.zjbjc.bean.MineFavouriteProducte;
import com.jalrevo.zjbjc.bean.MineShoppingProducte;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.bean.ProductAttrParam;
import com.jalrevo.zjbjc.bean.ProductCategory;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.bean.User;
import com.jalrevo.zjbjc.fragment.HomeFragment;
import com.jalrevo.zjbjc.ui.category.AddressEditActicity;
import com.jalrevo.zjbjc.ui.category.GoodListActivity;
import com.jalrevo.zjbjc.ui.category.SelectAreaActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BaseHttpNpi that supplies connection settings through the set… overrides. Apart from
 * the constants, its only field is mApp, and each request method builds its own parameter map, so
 * no request data carries over from one call to the next.
 */
public class HttpNpi extends BaseHttpNpi {
	/**
	 * Prefix that every endpoint path in this class is appended to, so "/ads" is requested as
	 * BASE_URL + "/ads"; changing it moves all calls together.
	 */
	public static final String BASE_URL = "http://www.store.example/api";
	public static final String COMMON_IMG_URL = "http://www.store.example/";
	public static final String WELCOME_IMG_URL = "http://www.store.example/";
	public static final String URL = "http://www.store.example";
	/**
	 * Sent as the api_key value in every request that goes through addCommonParam.
	 */
	public static final String API_KEY = "android";

	/**
	 * Application object that addCommonParam reads on every call for device info and login state,
	 * so each request reflects the session as it is at send time, not as it was at construction.
	 */
	private MileApplication mApp;

	public HttpNpi(Context context) {
		super(context);
		// The cast requires the app's Application class to be MileApplication; any other type
		// throws ClassCastException here, when the object is constructed.
		mApp = (MileApplication) context.getApplicationContext();
	}

	@Override
	public int setConnectTimeOut() {
		// Connect timeout value handed to the base class; 8 * 1000 evaluates to 8000.
		return 8 * 1000;
	}

	@Override
	public int setReadTimeOut() {
		// Read timeout, the same 8000 as the connect timeout, so establishing the connection and
		// waiting for the response have the same bound.
		return 8 * 1000;
	}

	@Override
	public String setCharEncode() {
		// Charset name reported to the base class through this override.
		return "UTF-8";
	}

	@Override
	public VersionInfo getAppNewVersion() {
		return null;
	}

	/**
	 * Adds the four fields that identify the client to the server: api_key, app version, device id
	 * and account. It uses HashMap.put, so any of these keys already in the map is replaced. The
	 * request methods call it after putting their own fields, so the values written here are the
	 * ones sent.
	 */
	private void addCommonParam(Map<String, String> params) {
		params.put("api_key", API_KEY);
		params.put("version", mApp.getDeviceInfo().getVersion());
		params.put("deviceid", mApp.getDeviceInfo().getDeviceid());
		// A logged-out client sends account_id "0" rather than leaving the key out, so the server
		// always receives an account_id.
		if (mApp.isLogined()) {
			params.put("account_id", mApp.getLoginUser().getId());
		} else {
			params.put("account_id", "0");
		}
	}

	/**
	 * 获取首页广告
	 * 
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<HomeAd>> getHomeAd() throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParam(params);
		// Same /ads endpoint as getAdsList, but no type field is sent, only the common parameters.
		return getWithObject(BASE_URL + "/ads", params, new CommonTaskInfo<List<HomeAd>>(), new ArrayList<HomeAd>(),
				new HomeAd());
	}

	/**
	 * 获取首页商品列表数据
	 * 
	 * @param type
	 * @param param
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<ProductModel>> getHomeProduct(HomeFragment.ProductType type,
			GoodListActivity.GoodsParam param, int page) throws NetworkUnavailableException, ReflectException {
		// param must not be null, because its fields are read directly. Each filter below is put
		// only when TextUtils.isEmpty is false, and that check treats null and "" alike, so an
		// unset GoodsParam field adds no key.
		Map<String, String> params = new HashMap<String, String>();
		String url = BASE_URL;
		if (!TextUtils.isEmpty(param.categories_id)) {
			params.put("categories_id", param.categories_id);
		}
		if (!TextUtils.isEmpty(param.sale_num)) {
			params.put("sale_num", param.sale_num);
		}
		if (!TextUtils.isEmpty(param.create_time)) {
			params.put("create_time", param.create_time);
		}
		if (!TextUtils.isEmpty(param.small)) {
			params.put("small", param.small);
		}
		if (!TextUtils.isEmpty(param.big)) {
			params.put("big", param.big);
		}
		// The product type chooses the path; for example HOT gives BASE_URL + "/hot_products" and
		// GROUP gives BASE_URL + "/tuan_products".
		switch (type) {
		case SPECIAL:
			url += "/special_products";
			break;
		case RECOMMEND:
			url += "/recommend_products";
			break;
		case HOT:
			url += "/hot_products";
			break;
		case FREE:
			url += "/free_products";
			break;
		case GROUP:
			url += "/tuan_products";
			break;
		// Any other ProductType value returns null before any request is made, so callers must
		// handle a null result as well as a failed CommonTaskInfo.
		default:
			return null;
		}
		// page is turned into text with page + "", so 3 becomes "3". The page and common fields
		// are added only after the switch has accepted the type.
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(url, params, new CommonTaskInfo<List<ProductModel>>(), new ArrayList<ProductModel>(),
				new ProductModel());

	}

	/**
	 * 获取所有分类
	 * 
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<ProductCategory>> getCategoryData() throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParam(params);
		// Fetches every category in one call, unlike getParentCategorys followed by
		// getChildCategorys, which fetch one level at a time.
		return getWithObject(BASE_URL + "/product_cates_all", params, new CommonTaskInfo<List<ProductCategory>>(),
				new ArrayList<ProductCategory>(), new ProductCategory());
	}

	/**
	 * 获取欢迎页图片
	 * 
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public String getWelcomeImage() throws NetworkUnavailableException, ReflectException {
		// imgUrl stays null unless the request returns data and that data parses with a "logo"
		// entry.
		String imgUrl = null;
		Map<String, String> params = new HashMap<String, String>();
		addCommonParam(params);
		// The data is requested as a raw String with a null element type, so the JSON is parsed
		// here instead of being mapped onto a bean.
		CommonTaskInfo<String> info = getWithObject(BASE_URL + "/welcome", params,
				new CommonTaskInfo<String>(), (new String()), null);
		// A null info or a null data skips parsing, and the method returns null instead of
		// throwing.
		if (info != null && info.getData() != null) {
			try {
				// getString throws JSONException both when the text is not a JSON object and when
				// "logo" is missing; the catch below turns either case into a null return.
				imgUrl = new JSONObject(info.getData()).getString("logo");
			} catch (JSONException e) {
				// 解析失败时返回 null
			}
		}
		return imgUrl;
	}

	/**
	 * 获取其他广告
	 * 
	 * @param type
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<HomeAd>> getAdsList(String type) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// type is the only field besides the common ones, and it is what sets this request apart
		// from getHomeAd's request to the same endpoint. A null type still creates the key, with a
		// null value.
		params.put("type", type);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/ads", params, new CommonTaskInfo<List<HomeAd>>(), new ArrayList<HomeAd>(),
				new HomeAd());
	}

	/**
	 * 获取首页产品列表
	 * 
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<HomeGoodsModel> getHomeProducts() throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParam(params);
		// The result is a single HomeGoodsModel, so null goes in the slot where list calls pass an
		// element instance.
		return getWithObject(BASE_URL + "/initail_index", params, new CommonTaskInfo<HomeGoodsModel>(),
				new HomeGoodsModel(), null);
	}

	/**
	 * 获取一级分类
	 * 
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<ProductCategory>> getParentCategorys() throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParam(params);
		// Fetches the top level of the two-level category lookup; getChildCategorys fetches the
		// level below it.
		return getWithObject(BASE_URL + "/left_menu", params, new CommonTaskInfo<List<ProductCategory>>(),
				new ArrayList<ProductCategory>(), new ProductCategory());
	}

	/**
	 * 获取二级分类
	 * 
	 * @param p_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<ProductCategory>> getChildCategorys(String p_id) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// The p_id argument is sent under the key parent_id.
		params.put("parent_id", p_id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/detail_cates", params, new CommonTaskInfo<List<ProductCategory>>(),
				new ArrayList<ProductCategory>(), new ProductCategory());
	}

	/**
	 * 获取商品列表
	 * 
	 * @param param
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<ProductModel>> getGoodsList(GoodListActivity.GoodsParam param, int page)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Same optional filter rules as getHomeProduct, but page is put first and the path is
		// always /products, so no product type can make this method return null early.
		params.put("page", page + "");
		if (!TextUtils.isEmpty(param.categories_id)) {
			params.put("categories_id", param.categories_id);
		}
		if (!TextUtils.isEmpty(param.sale_num)) {
			params.put("sale_num", param.sale_num);
		}
		if (!TextUtils.isEmpty(param.create_time)) {
			params.put("create_time", param.create_time);
		}
		if (!TextUtils.isEmpty(param.small)) {
			params.put("small", param.small);
		}
		if (!TextUtils.isEmpty(param.big)) {
			params.put("big", param.big);
		}
		addCommonParam(params);
		return getWithObject(BASE_URL + "/products", params, new CommonTaskInfo<List<ProductModel>>(),
				new ArrayList<ProductModel>(), new ProductModel());
	}

	/**
	 * 获取商品详情
	 * 
	 * @param account_id
	 * @param id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<ProductModel> getGoodsDetial(String account_id, String id) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(account_id)) {
			params.put("account_id", account_id);
		}
		// id is put without a check; a null id still creates the key with a null value, which
		// HashMap allows.
		params.put("id", id);
		addCommonParam(params);
		// A single product result, so a ProductModel instance and a null element type are passed.
		return getWithObject(BASE_URL + "/product_detail", params, new CommonTaskInfo<ProductModel>(),
				new ProductModel(), null);
	}

	/**
	 * 获取收货地址列表
	 * 
	 * @param id
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<AddressModel>> getAddressList(String id, int page) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// The address list is paged; the account goes under account_id and the page is converted
		// with page + "".
		params.put("account_id", id);
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/account_address", params,
				new CommonTaskInfo<List<AddressModel>>(), new ArrayList<AddressModel>(), new AddressModel());

	}

	public CommonTaskInfo<List<MineShoppingProducte>> getShoppingCartList(String id, int page)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// The caller's id goes under the key id, next to page, for the paged cart list.
		params.put("id", id);
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/cart_lists", params,
				new CommonTaskInfo<List<MineShoppingProducte>>(), new ArrayList<MineShoppingProducte>(),
				new MineShoppingProducte());

	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<User> doLogin(String username, String password) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		addCommonParam(params);
		// Sent with postWithObject, as are the other calls that carry passwords (registration,
		// password change and password reset); the result is mapped onto a User.
		return postWithObject(BASE_URL + "/login", params, new CommonTaskInfo<User>(), new User(), null);
	}

	/**
	 * 获取我的收藏
	 * 
	 * @param account_id
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<MineFavouriteProducte>> getMineFavourites(String account_id, int page)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/collection_list", params,
				new CommonTaskInfo<List<MineFavouriteProducte>>(), new ArrayList<MineFavouriteProducte>(),
				new MineFavouriteProducte());
	}

	/**
	 * 删除我的收藏
	 * 
	 * @param id
	 * @param ids
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> delMineFavourite(String id, String ids) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", id);
		// ids is passed through as one string, so the caller decides how several favourites are
		// joined.
		params.put("ids", ids);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/multi_delete_collection", params, new CommonTaskInfo<String>(), new String(),
				null);
	}

	/**
	 * 获取验证码
	 * 
	 * @param telephone
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> getVerificationCode(String telephone) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		addCommonParam(params);
		// Only the telephone number is sent with the common fields; the reply comes back as a
		// plain String.
		return getWithObject(BASE_URL + "/account_send", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 验证验证码
	 * 
	 * @param telephone
	 * @param code
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> testVerificationCode(String telephone, String code)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("telephone", telephone);
		// The telephone and the code entered by the user are sent together in one request, and the
		// reply is returned as a String.
		params.put("code", code);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/account_msg_validate", params, new CommonTaskInfo<String>(), new String(),
				null);
	}

	/**
	 * 用户注册
	 * 
	 * @param name
	 * @param email
	 * @param telephone
	 * @param password
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<User> registerUser(String name, String email, String telephone, String password)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("email", email);
		params.put("telephone", telephone);
		params.put("password", password);
		// The same password value is sent under both password and password1.
		params.put("password1", password);
		addCommonParam(params);
		return postWithObject(BASE_URL + "/account_register", params, new CommonTaskInfo<User>(), new User(), null);
	}

	/**
	 * 添加地址
	 * 
	 * @param addressParam
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> addAddress(AddressEditActicity.AddressParam addressParam)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Account, recipient name, telephone and street text are always put. The three region ids
		// are optional: an address chosen only down to city level sends provinceid and cityid but
		// no districtid.
		params.put("account_id", addressParam.account_id);
		params.put("recipients_name", addressParam.recipients_name);
		params.put("telephone", addressParam.telephone);
		params.put("address", addressParam.address);
		if (!TextUtils.isEmpty(addressParam.provinceid)) {
			params.put("provinceid", addressParam.provinceid);
		}
		if (!TextUtils.isEmpty(addressParam.cityid)) {
			params.put("cityid", addressParam.cityid);
		}
		if (!TextUtils.isEmpty(addressParam.districtid)) {
			params.put("districtid", addressParam.districtid);
		}
		addCommonParam(params);
		return getWithObject(BASE_URL + "/add_address", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 编辑地址
	 * 
	 * @param addressParam
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> editAddress(AddressEditActicity.AddressParam addressParam)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", addressParam.account_id);
		// Besides the /edit_address path, id is the only field that differs from the addAddress
		// request. It is skipped when empty, and the body is then the same as addAddress's.
		if (!TextUtils.isEmpty(addressParam.id)) {
			params.put("id", addressParam.id);
		}
		params.put("recipients_name", addressParam.recipients_name);
		params.put("telephone", addressParam.telephone);
		params.put("address", addressParam.address);
		if (!TextUtils.isEmpty(addressParam.provinceid)) {
			params.put("provinceid", addressParam.provinceid);
		}
		if (!TextUtils.isEmpty(addressParam.cityid)) {
			params.put("cityid", addressParam.cityid);
		}
		if (!TextUtils.isEmpty(addressParam.districtid)) {
			params.put("districtid", addressParam.districtid);
		}
		addCommonParam(params);
		return getWithObject(BASE_URL + "/edit_address", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 提交订单
	 * 
	 * @param product
	 * @param account_id
	 * @param address_id
	 * @param phone_code
	 * @param invoice_title
	 * @param pay_way
	 * @param way_send
	 * @param param
	 * @param order_style
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<OrderDetial> postOrder(List<MineShoppingProducte> product, String account_id,
			String address_id, String phone_code, String invoice_title, int pay_way, int way_send,
			List<ProductAttrParam> param, int order_style) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Order fields are posted as flat form keys. The product list must not be null, because
		// its size is read directly, while param may be null.
		params.put("account_id", account_id);
		params.put("address_id", address_id);
		params.put("order_style", order_style + "");
		params.put("fp_name", invoice_title);
		// per_type, fp_cate_id and bill_type are fixed at "1" for every order placed through this
		// method; of the invoice fields, only the title (fp_name) comes from the caller.
		params.put("per_type", "1");
		params.put("fp_cate_id", "1");
		// The phone_code argument is sent under the key more.
		params.put("more", phone_code);
		// pay_way and way_send are each raised by one before sending, so pay_way 0 becomes payment
		// "1" and way_send 1 becomes shipment "2".
		params.put("payment", (pay_way + 1) + "");
		params.put("shipment", (way_send + 1) + "");
		params.put("bill_type", "1");
		// Each cart line becomes three bracketed keys indexed from 0. The second item, for
		// example, sends product[1][cartid], product[1][id] and product[1][quantity]. getDetail()
		// must return non-null for every item.
		for (int i = 0; i < product.size(); i++) {
			params.put("product[" + i + "][cartid]", product.get(i).getId());
			params.put("product[" + i + "][id]", product.get(i).getDetail().getId());
			params.put("product[" + i + "][quantity]", product.get(i).getNum() + "");
		}

		// A null attribute list adds no attr keys. Otherwise each entry adds attr[i][id],
		// attr[i][key] and attr[i][val], using the same scheme as addCart.
		if (param != null) {

			for (int i = 0; i < param.size(); i++) {
				params.put("attr[" + i + "][id]", param.get(i).getId());
				params.put("attr[" + i + "][key]", param.get(i).getKey());
				params.put("attr[" + i + "][val]", param.get(i).getVal());
			}
		}

		addCommonParam(params);
		return postWithObject(BASE_URL + "/place_order", params, new CommonTaskInfo<OrderDetial>(), new OrderDetial(),
				null);
	}

	/**
	 * 极速下单
	 * 
	 * @param o_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<OrderDetial> postOrder(String o_id) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Quick-order variant: it posts only o_id to the same /place_order path, with no item,
		// address, invoice or payment fields.
		params.put("o_id", o_id);
		addCommonParam(params);
		return postWithObject(BASE_URL + "/place_order", params, new CommonTaskInfo<OrderDetial>(), new OrderDetial(),
				null);
	}

	/**
	 * 修改密码
	 * 
	 * @param username
	 * @param orginal
	 * @param new_password
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> modifityPassword(String username, String orginal, String new_password)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// The old and new passwords go under old_password and new_one, together with the username.
		params.put("username", username);
		params.put("old_password", orginal);
		params.put("new_one", new_password);
		addCommonParam(params);
		return postWithObject(BASE_URL + "/change_password", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 获取商品订单列表
	 * 
	 * @param u_id
	 * @param order_type
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<OrderDetial>> getMineGoodsOrderList(String u_id, String order_type, int page)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", u_id);
		// order_type filters the list only when it is non-empty; otherwise the key is left out and
		// only account and page are sent.
		if (!TextUtils.isEmpty(order_type)) {
			params.put("order_type", order_type);
		}
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/my_order", params, new CommonTaskInfo<List<OrderDetial>>(),
				new ArrayList<OrderDetial>(), new OrderDetial());
	}

	/**
	 * 商品搜索
	 * 
	 * @param name
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<ProductModel>> search_products(String name, int page) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// The search text goes under name and is paged like the other list calls.
		params.put("name", name);
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/search_products", params, new CommonTaskInfo<List<ProductModel>>(),
				new ArrayList<ProductModel>(), new ProductModel());
	}

	/**
	 * 获取评论列表
	 * 
	 * @param id
	 * @param type
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<CommentModel>> getCommentList(String id, String type, int page)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// id, type and page are all put without checks.
		params.put("type", type);
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/product_comments_list", params,
				new CommonTaskInfo<List<CommentModel>>(), new ArrayList<CommentModel>(), new CommentModel());
	}

	/**
	 * 获取支付宝支付相关数据
	 * 
	 * @param orderid
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<AlipayModel> getAlipayInfo(String orderid) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Sends one order id and maps the reply onto an AlipayModel that holds the payment data
		// for that order.
		params.put("orderid", orderid);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/getpayinfo", params, new CommonTaskInfo<AlipayModel>(), new AlipayModel(),
				null);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param order_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<OrderDetial> getOrderDetial(String order_id) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// A single order is requested by order_id, so a blank OrderDetial and a null element type
		// are passed.
		params.put("order_id", order_id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/order_detail", params, new CommonTaskInfo<OrderDetial>(), new OrderDetial(),
				null);
	}

	/**
	 * 提交评论
	 * 
	 * @param account_id
	 * @param order
	 * @param comment_class
	 * @param content
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> submitGoodComment(String account_id, OrderDetial order, String comment_class,
			String content) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		params.put("order_id", order.getId());
		params.put("comment_class", comment_class);
		// Collects the id of each item in the order's contents into a comma-separated string that
		// is sent as product_id.
		StringBuffer ids = new StringBuffer();
		if (order != null && order.getContents() != null) {
			for (int i = 0; i < order.getContents().size(); i++) {
				ids.append(order.getContents().get(i).getId() + ",");
			}
		}
		String idsStr;
		// The trailing comma is trimmed: item ids 5 and 9 build "5,9," and become "5,9". An order
		// with no contents yields "", because the endsWith check fails on an empty buffer.
		if (ids.toString().endsWith(",")) {
			idsStr = ids.substring(0, ids.length() - 1);
		} else {
			idsStr = ids.toString();
		}
		params.put("product_id", idsStr);
		params.put("content", content);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/product_comment", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 删除地址
	 * 
	 * @param id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> delAddress(String id) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// An address is deleted by its id alone; the account is known only from the common fields.
		params.put("id", id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/delete_address", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<FileModel> postImage(String filePath) throws NetworkUnavailableException, ReflectException {
		// Hands filePath to postFile under the field name loadfile. This is the only request
		// method that does not call addCommonParam, so no api_key, device or account fields go
		// with the upload.
		return postFile(BASE_URL + "/video_upload", "loadfile", filePath, new CommonTaskInfo<FileModel>(),
				new FileModel(), null);
	}

	/**
	 * 编辑资料
	 * 
	 * @param id
	 * @param name
	 * @param email
	 * @param person_pic
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<User> editInfo(String id, String name, String email, String person_pic)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("name", name);
		params.put("email", email);
		// person_pic is sent only when it is non-empty, so a profile edit that changes only name
		// and email leaves the key out.
		if (!TextUtils.isEmpty(person_pic)) {
			params.put("person_pic", person_pic);
		}
		addCommonParam(params);
		return getWithObject(BASE_URL + "/account_edit", params, new CommonTaskInfo<User>(), new User(), null);
	}

	/**
	 * 设置默认收货地址
	 * 
	 * @param account_id
	 * @param address_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> setDefaultAddress(String account_id, String address_id)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		// The account and the chosen address are sent together; the reply comes back as a String.
		params.put("address_id", address_id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/set_default_address", params, new CommonTaskInfo<String>(), new String(),
				null);
	}

	/**
	 * 获取购物车商品数量信息
	 * 
	 * @param account_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> cartPoductNum(String account_id) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		addCommonParam(params);
		// The cart count comes back as a raw String, not a bean, so the caller must parse any
		// number from it.
		return getWithObject(BASE_URL + "/cart_products_nums", params, new CommonTaskInfo<String>(), new String(),
				null);
	}

	/**
	 * 添加购物车
	 * 
	 * @param account_id
	 * @param product_id
	 * @param quantity
	 * @param param
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> addCart(String account_id, String product_id, int quantity,
			List<ProductAttrParam> param) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		params.put("product_id", product_id);
		// quantity is converted with quantity + "". Chosen product options are encoded as attr[i]
		// keys, as in postOrder, and the request is posted.
		params.put("quantity", quantity + "");
		if (param != null) {

			for (int i = 0; i < param.size(); i++) {
				params.put("attr[" + i + "][id]", param.get(i).getId());
				params.put("attr[" + i + "][key]", param.get(i).getKey());
				params.put("attr[" + i + "][val]", param.get(i).getVal());
			}
		}
		addCommonParam(params);
		return postWithObject(BASE_URL + "/add_to_cart", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 添加收藏
	 * 
	 * @param account_id
	 * @param product_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> addFav(String account_id, String product_id) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		// Same two fields as delFav; only the path decides whether the product is added to or
		// removed from the favourites.
		params.put("product_id", product_id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/collect_product", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 取消收藏
	 * 
	 * @param account_id
	 * @param product_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> delFav(String account_id, String product_id) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		// Same account and product fields as addFav, sent to the cancel path.
		params.put("product_id", product_id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/cancel_collect_product", params, new CommonTaskInfo<String>(), new String(),
				null);
	}

	/**
	 * 确认收货
	 * 
	 * @param id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> confirmGoods(String id) throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Receipt is confirmed by a single id sent under the key id.
		params.put("id", id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/confirm_goods", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 获取地区列表
	 * 
	 * @param type
	 * @param id
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<AreaBean>> getAreaList(int type, String id, int page) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// page is sent at every level. The parent id goes under province_id for the city level and
		// under cityid for the district level, and the province level sends no id. For example,
		// AREA_CITY with id "12" requests BASE_URL + "/city" with province_id=12.
		params.put("page", page + "");
		String uri = "";
		if (type == SelectAreaActivity.AREA_PROVICES) {
			uri = "/provices";
		} else if (type == SelectAreaActivity.AREA_CITY) {
			uri = "/city";
			params.put("province_id", id);
		} else if (type == SelectAreaActivity.AREA_DISTRICT) {
			uri = "/district";
			params.put("cityid", id);
		}
		addCommonParam(params);
		return getWithObject(BASE_URL + uri, params, new CommonTaskInfo<List<AreaBean>>(), new ArrayList<AreaBean>(),
				new AreaBean());
	}

	/**
	 * 从购物车中删除商品
	 * 
	 * @param account_id
	 * @param id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> delCart(String account_id, String id) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", account_id);
		params.put("id", id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/cart_product_delete", params, new CommonTaskInfo<String>(), new String(),
				null);
	}

	/**
	 * 获取报单列表
	 * 
	 * @param type
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<BatchDetial>> getBatchList(String type, int page, String categories_id)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// The page is always sent, and categories_id is added only when it is non-empty, so an
		// empty category requests the unfiltered list.
		params.put("page", page + "");
		if (!TextUtils.isEmpty(categories_id)) {
			params.put("categories_id", categories_id);
		}
		addCommonParam(params);
		return getWithObject(BASE_URL + "/report_produts", params, new CommonTaskInfo<List<BatchDetial>>(),
				new ArrayList<BatchDetial>(), new BatchDetial());
	}

	/**
	 * 获取报单里面的分类
	 * 
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<Category>> getBatchCate() throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParam(params);
		// The reply is mapped onto Category beans from the core package, not onto ProductCategory.
		return getWithObject(BASE_URL + "/all_categories", params, new CommonTaskInfo<List<Category>>(),
				new ArrayList<Category>(), new Category());
	}

	/**
	 * 报单下单
	 * 
	 * @param id
	 * @param list
	 * @param type
	 * @param address_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> postBatchLists(String id, List<BatchBean> list, int type, String address_id)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// type is converted to text with type + "". The account and address are put without
		// checks.
		params.put("account_id", id);
		params.put("type", type + "");
		params.put("address_id", address_id);
		// Each entry adds reports[i][id] and reports[i][nums], indexed from 0, with the count
		// converted by String.valueOf. Two entries therefore send reports[0][...] and
		// reports[1][...], and a null list sends no reports keys.
		if (list != null) {

			for (int i = 0; i < list.size(); i++) {
				params.put("reports[" + i + "][id]", list.get(i).getId());
				params.put("reports[" + i + "][nums]", String.valueOf(list.get(i).getNum()));
			}
		}
		addCommonParam(params);
		return postWithObject(BASE_URL + "/report_sub", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 获取报单中心列表
	 * 
	 * @param id
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<BatchDetial>> getBatchCenterLists(String id, int page)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Paged list for one account, mapped onto BatchDetial items.
		params.put("account_id", id);
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/initial_report_cart", params, new CommonTaskInfo<List<BatchDetial>>(),
				new ArrayList<BatchDetial>(), new BatchDetial());

	}

	/**
	 * 获取已下单列表
	 * 
	 * @param id
	 * @param type
	 * @param page
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<List<BatchHisBean>> getBatchHisLists(String id, int type, int page)
			throws NetworkUnavailableException, ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// The account, the type converted with type + "", and the page are all sent without
		// checks.
		params.put("account_id", id);
		params.put("type", type + "");
		params.put("page", page + "");
		addCommonParam(params);
		return getWithObject(BASE_URL + "/enable_orders", params, new CommonTaskInfo<List<BatchHisBean>>(),
				new ArrayList<BatchHisBean>(), new BatchHisBean());
	}

	/**
	 * 添加购物车
	 * 
	 * @param id
	 * @param list
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<String> addBatchCart(String id, List<BatchBean> list) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// Uses the same reports[i][id] / reports[i][nums] encoding as postBatchLists, without type
		// or address, and posts to /add_report_cart.
		params.put("account_id", id);
		if (list != null) {

			for (int i = 0; i < list.size(); i++) {
				params.put("reports[" + i + "][id]", list.get(i).getId());
				params.put("reports[" + i + "][nums]", String.valueOf(list.get(i).getNum()));
			}
		}
		addCommonParam(params);
		return postWithObject(BASE_URL + "/add_report_cart", params, new CommonTaskInfo<String>(), new String(), null);
	}

	/**
	 * 获取报单详情
	 * 
	 * @param analysis_id
	 * @return
	 * @throws NetworkUnavailableException
	 * @throws ReflectException
	 */
	public CommonTaskInfo<BatchHisDetial> getBatchHisDetial(String analysis_id) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		// A single record is requested by analysis_id, so a blank BatchHisDetial and a null
		// element type are passed.
		params.put("analysis_id", analysis_id);
		addCommonParam(params);
		return getWithObject(BASE_URL + "/baodan_order_detail", params, new CommonTaskInfo<BatchHisDetial>(),
				new BatchHisDetial(), null);
	}

	/**
	 * Posts a username and a new password under new_one without any old password, unlike
	 * modifityPassword, which also sends old_password. The reply comes back as a String.
	 */
	public CommonTaskInfo<String> resetPassword(String username, String new_one) throws NetworkUnavailableException,
			ReflectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("new_one", new_one);
		addCommonParam(params);
		return postWithObject(BASE_URL + "/get_password", params, new CommonTaskInfo<String>(), new String(), null);
	}
}
