/*
 * Lists products as a paged two-column grid with pull-down reload and pull-up paging, under three
 * drop-down filters for sales, price and age. Each filter choice writes into one shared GoodsParam
 * and starts a pull-down, and every GetGoodsListTask is given that same GoodsParam and
 * RefreshInfo. intent_type picks the source: 0 queries goods by category, and any other value asks
 * for home products of the type mapped by getType. initWidget creates goodsParam, refreshInfo and
 * the refresh listener before initData's initCategory starts the first load.
 */
package com.jalrevo.zjbjc.ui.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.BaseListAdapter;
import com.jalrevo.core.bean.Category;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.RefreshInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseLoadListAsyncTask;
import com.jalrevo.core.view.pullrefresh.PullToRefreshBase;
import com.jalrevo.core.view.pullrefresh.PullToRefreshGridView;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.ProdectCommonAdapter;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.dialog.KeywordSearchDialog;
import com.jalrevo.zjbjc.fragment.HomeFragment;
import com.jalrevo.zjbjc.view.ExpandTabView;
import com.jalrevo.zjbjc.view.OneChildPop;
import com.jalrevo.zjbjc.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class GoodListActivity extends BaseCommonActivity implements OneChildPop.OnSelectListener {
    public static final String GOOD_LIST_TITLE = "good_list_title";
    public static final String GOOD_LIST_CATE_ID = "good_list_cate_id";
    public static final String INTENT_TYPE = "Intent_type";
    /**
     * 0 selects the category goods list; other values are expected to be HomeFragment item
     * constants.
     */
    private int intent_type = 0;

    private String title,cate_id;
    private PullToRefreshGridView listView;
    private ProdectCommonAdapter adapter;
    private TopBar topBar;
    private RefreshInfo refreshInfo;
    private ExpandTabView expandTabView;
    /**
     * One instance for the whole screen; tasks hold the same object, not a copy, so filter changes
     * apply to every later request.
     */
    private GoodsParam goodsParam;

    /**
     * Query filter: sale_num and create_time take the "asc"/"desc" ids of the chosen options,
     * small and big the price bounds as strings with "" for no bound; all but categories_id stay
     * null until their filter is chosen.
     */
    public class GoodsParam{
        public String categories_id ="";
        public String sale_num;
        public String small;
        public String big;
        public String create_time;
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_good_list);
        title = getIntent().getStringExtra(GOOD_LIST_TITLE);
        cate_id = getIntent().getStringExtra(GOOD_LIST_CATE_ID);
        intent_type = getIntent().getIntExtra(INTENT_TYPE,0);
    }

    @Override
    protected void initWidget() {
        goodsParam = new GoodsParam();
        // Replaces the "" default with the extra, which is null if the caller did not set it.
        goodsParam.categories_id = cate_id;
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTitle(title);
        topBar.setMoreImage(0, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new KeywordSearchDialog(GoodListActivity.this).show();
            }
        });
        expandTabView = (ExpandTabView) findViewById(R.id.expand_tab_view);
        listView = (PullToRefreshGridView) findViewById(R.id.listview);

        adapter = new ProdectCommonAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
        // Two columns with 8-pixel gaps both ways.
        listView.getRefreshableView().setNumColumns(2);
        listView.getRefreshableView().setHorizontalSpacing(8);
        listView.getRefreshableView().setVerticalSpacing(8);
        // A transparent selector hides the pressed highlight on grid cells.
        Drawable drawable = getResources().getDrawable(R.color.full_transparent);
        listView.getRefreshableView().setSelector(drawable);

        refreshInfo = new RefreshInfo();
        //设置刷新逻辑
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The flag is set on the shared RefreshInfo just before the task is built, so each
                // task sees whether a pull-down (true) or a pull-up (false) started it.
                refreshInfo.setRefresh(true);
                new GetGoodsListTask(GoodListActivity.this,listView,adapter,refreshInfo,
                        goodsParam).execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshInfo.setRefresh(false);
                new GetGoodsListTask(GoodListActivity.this,listView,adapter,refreshInfo,
                        goodsParam).execute();
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodListActivity.this,GoodDetialActivity.class);
                // A GridView has no header rows, so the click position indexes the adapter
                // directly.
                intent.putExtra("good_detial_id",adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }
    @Override
    protected void initData() {
        initCategory();
    }

    private void initCategory() {
        // Builds three filter tabs; a tab's index in this list becomes its view tag and selects
        // the branch taken in getValue.
        List<Category> list_categories = new ArrayList<Category>(4);
        Category category;

        //销量
        category = new Category();
        category.setC_id("sale_num");
        category.setC_name("销量");

        category.setChild_categories(getSaleNumList());
        list_categories.add(category);

        //价格
        category = new Category();
        category.setC_id("price");
        category.setC_name("价格");
        category.setChild_categories(getPriceList());
        list_categories.add(category);

        //新旧度
        category = new Category();
        category.setC_id("create_time");
        category.setC_name("新旧程度");
        category.setChild_categories(getNewList());
        list_categories.add(category);

        // Each pop-up lists the child options of one tab and reports a choice back through
        // getValue.
        final OneChildPop oneChildPop_first = new OneChildPop(this,list_categories.get(0).getChild_categories());
        final OneChildPop oneChildPop_second = new OneChildPop(this,list_categories.get(1).getChild_categories());
        final OneChildPop oneChildPop_third = new OneChildPop(this,list_categories.get(2).getChild_categories());

        oneChildPop_first.setOnSelectListener(this);
        oneChildPop_second.setOnSelectListener(this);
        oneChildPop_third.setOnSelectListener(this);

        List<String> list_title = new ArrayList<String>();
        list_title.add(list_categories.get(0).getC_name());
        list_title.add(list_categories.get(1).getC_name());
        list_title.add(list_categories.get(2).getC_name());

        // These tags must match the 0, 1 and 2 branches in getValue and the tab indexes used by
        // expandTabView.setTitle.
        oneChildPop_first.setTag(0);
        oneChildPop_second.setTag(1);
        oneChildPop_third.setTag(2);

        List<View> list_view = new ArrayList<View>();
        list_view .add(oneChildPop_first);
        list_view .add(oneChildPop_second);
        list_view .add(oneChildPop_third);

        // Titles and pop-up views are paired by list index.
        expandTabView.setValue(list_title, list_view);
        // The first load starts only once the tabs exist; at this point goodsParam holds just the
        // category id.
        listView.doPullRefreshing(true, 100);
    }

    private  List<Category> getSaleNumList(){
        // Ids are copied unchanged into goodsParam.sale_num by getValue.
        List<Category> list_categories = new ArrayList<Category>(2);
        Category category;
        category = new Category();
        category.setC_id("desc");
        category.setC_name("销量靠后");
        list_categories.add(category);

        category = new Category();
        category.setC_id("asc");
        category.setC_name("销量靠前");
        list_categories.add(category);
        return list_categories;
    }

    /**
     * Ids "0" to "6" match the cases of setPriceParam, which turns them into price bounds.
     */
    private  List<Category> getPriceList(){
        List<Category> list_categories = new ArrayList<Category>(2);
        Category category;
        category = new Category();
        // getValue parses these ids as ints and setPriceParam turns them into bounds. "0" means no
        // price bounds.
        category.setC_id("0");
        category.setC_name("全部");
        list_categories.add(category);

        category = new Category();
        category.setC_id("1");
        category.setC_name("100以内");
        list_categories.add(category);

        category = new Category();
        category.setC_id("2");
        category.setC_name("100-200");
        list_categories.add(category);

        category = new Category();
        category.setC_id("3");
        category.setC_name("200-400");
        list_categories.add(category);

        category = new Category();
        category.setC_id("4");
        category.setC_name("400-800");
        list_categories.add(category);

        category = new Category();
        category.setC_id("5");
        category.setC_name("800-1000");
        list_categories.add(category);

        category = new Category();
        category.setC_id("6");
        category.setC_name("1000以上");
        list_categories.add(category);

        return list_categories;
    }

    private  List<Category> getNewList(){
        // Ids are copied unchanged into goodsParam.create_time by getValue.
        List<Category> list_categories = new ArrayList<Category>(2);
        Category category;
        category = new Category();
        category.setC_id("desc");
        category.setC_name("新品");
        list_categories.add(category);

        category = new Category();
        category.setC_id("asc");
        category.setC_name("旧货");
        list_categories.add(category);

        return list_categories;
    }


    /**
     * Supplies only the fetch for one page; the base task is given the grid, adapter and refresh
     * state it needs.
     */
    class GetGoodsListTask extends BaseLoadListAsyncTask<ProductModel>{
        GoodsParam goodsParam;
        public GetGoodsListTask(Context context, PullToRefreshGridView listView, BaseListAdapter<ProductModel> adapter,
                                RefreshInfo refreshInfo,GoodsParam goodsParam) {
            super(context, listView, adapter, refreshInfo);
            this.goodsParam = goodsParam;
        }

        @Override
        protected CommonTaskInfo<List<ProductModel>> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
            // Example: intent_type 0 calls getGoodsList(goodsParam, page); intent_type ITEM_HOT
            // calls getHomeProduct with ProductType.HOT and the same filter and page.
            return intent_type==0? ((MileApplication) context.getApplicationContext()).getNpi()
                    .getGoodsList(goodsParam,refreshInfo.getPage()) :
                    ((MileApplication) context.getApplicationContext()).getNpi()
                    .getHomeProduct(getType(intent_type),goodsParam,refreshInfo.getPage());
        }
    }

    /**
     * Maps a HomeFragment item constant to a product type, and any unknown value falls back to
     * SPECIAL; the task never calls this for intent_type 0.
     */
    private HomeFragment.ProductType getType(int intent_type) {
        HomeFragment.ProductType type;
        switch (intent_type){
            case HomeFragment.ITEM_TUAN: type = HomeFragment.ProductType.GROUP; break;
            case HomeFragment.ITEM_SPECIALS: type = HomeFragment.ProductType.SPECIAL; break;
            case HomeFragment.ITEM_RECOMMEND: type = HomeFragment.ProductType.RECOMMEND; break;
            case HomeFragment.ITEM_HOT: type = HomeFragment.ProductType.HOT; break;
            case HomeFragment.ITEM_FREE: type = HomeFragment.ProductType.FREE; break;
            default:
                type = HomeFragment.ProductType.SPECIAL;
        }
        return type;
    }

    @Override
    public void getValue(View view, Category category) {
        // The tag set in initCategory; a view without an Integer tag would fail this cast.
        int tag = (Integer) view.getTag();
        // Closes the open drop-down before the choice is applied.
        expandTabView.onPressBack();
        if(tag == 0){
            // Each branch changes only its own fields, so choices on different tabs add up into
            // one query.
            goodsParam.sale_num = category.getC_id();
        }else if(tag == 1){
            int second = 0;
            try {
                // If the id is not numeric, second stays 0, and setPriceParam then clears both
                // price bounds.
                second = Integer.parseInt(category.getC_id());
            }catch (Exception e){

            }
            // Example: the option "100-200" has id "2", which sets small to "100" and big to
            // "200".
            setPriceParam(second);
        }else if(tag == 2){
            goodsParam.create_time = category.getC_id();
        }
        // The tab's title changes to the chosen option's label.
        expandTabView.setTitle(category.getC_name(),tag);
        // Marks the reload as a pull-down, so the grid is filled again under the new filter rather
        // than extended.
        refreshInfo.setRefresh(true);
        listView.doPullRefreshing(true, 100);

    }

    private void setPriceParam(int num){
        switch (num){
            case 1: goodsParam.small = "0"; goodsParam.big = "100";break;
            case 2: goodsParam.small = "100"; goodsParam.big = "200";break;
            case 3: goodsParam.small = "200"; goodsParam.big = "400";break;
            case 4: goodsParam.small = "400"; goodsParam.big = "800";break;
            case 5: goodsParam.small = "800"; goodsParam.big = "1000";break;
            // Above 1000 there is a lower bound only; the empty upper bound leaves the price
            // unbounded above.
            case 6: goodsParam.small = "1000"; goodsParam.big = "";break;
            // 0, or any number outside 1 to 6, clears both bounds.
            default: goodsParam.small = ""; goodsParam.big = "";break;
        }
    }
}
