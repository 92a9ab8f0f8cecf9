/*
 * Collects the client's server endpoint strings as public static final constants, with no methods
 * or state. Most endpoints repeat the NETWORK_EXTERNAL base and its 2.3 version as a full literal
 * instead of concatenating it, so moving the base or the version means editing each string. These
 * are compile-time constants, so Java copies their values into every class that reads them, and
 * callers must be recompiled after a change.
 */
package com.dorvalix.network;

public class NetworkProtocol {
    /**内网地址*/
    public static final String NETWORK_INTERNAL = "http://192.168.10.188/io/";
    /**外网地址*/
    //正式环境
    public static final String NETWORK_EXTERNAL = "https://mobile.project2.example/2.3/";
    /**
     * DOWNLOADURL sits on its own host, outside the API bases, and carries no version segment.
     */
    public static final String DOWNLOADURL = "https://www.app.example/download";
    //香港测试环境
    public static final String NETWORK_EXTERNAL_HK = "https://test.hk.example/1.6/";
    /**
     * API_NEW uses the 2.2 version; GET_DININGtABLE below is the only endpoint built on this base,
     * and it repeats the callservice/getDiningTable path that SERVICEGETTABLE uses on
     * NETWORK_EXTERNAL.
     */
    public static final String API_NEW = "https://test.api.example/2.2/";
    //错误日志上传
    public static final String ERRORADDRESS = "https://test.log.example/01/Auto/saveLog";
    //上传图片
    public static final String AJAXUPLOAD = "https://mobile.project2.example/2.3/Upload/ajaxUpload";


//获取queue列表的服务器地址
    public static final String BOOKINGTIMELIST = "https://mobile.project2.example/2.3/booking/timeList";
    public static final String BOOKDATALIST = "https://mobile.project2.example/2.3/booking/dateList";
    /**
     * QUEUELIST targets queue/getlist and is a different endpoint from QUEUE_LIST further down,
     * which uses the single-segment QueueList path; the two names differ only by an underscore.
     */
    public static final String QUEUELIST = "https://mobile.project2.example/2.3/queue/getlist";

    public static final String UPDATESTATUS = "https://mobile.project2.example/2.3//diningtable/updateStatus";

    public static final String QUEUESEAT = "https://mobile.project2.example/2.3/queue/seat";

    //删除排号
    public final static String CLEARARRANG = "https://mobile.project2.example/2.3/Queue/clear";

    /**
     * READARRANGCATEGORY and SAVEARRANGCATEGORY form a read and write pair on getSortList and
     * saveSortList. CLEARARRANG above keeps an uppercase Queue segment, and URL paths can be
     * case-sensitive, so its casing should stay as written.
     */
    public final static String READARRANGCATEGORY = "https://mobile.project2.example/2.3/queue/getSortList";

    public final static String EMAILSENT = "https://mobile.project2.example/2.3/file/email";


    /**
     * QUEUEUPDATESTATUS and UPDATESTATUS share the updateStatus action but sit on the queue and
     * diningtable paths, so they are not interchangeable.
     */
    public final static String QUEUEUPDATESTATUS = "https://mobile.project2.example/2.3/queue/updateStatus";

    /**
     * QUEUEADD (queue/add) and QUEUE_ADD (the single-segment QueueAdd) are separate endpoints
     * whose names differ only by an underscore.
     */
    public final static String QUEUEADD = "https://mobile.project2.example/2.3/queue/add";

    public final static String SAVEARRANGCATEGORY = "https://mobile.project2.example/2.3/queue/saveSortList";

    /**
     * The constant name GETUSEDTABLE does not match its action, getUsableTable; choose it by the
     * path.
     */
    public final static String GETUSEDTABLE = "https://mobile.project2.example/2.3/queue/getUsableTable";
    //微信二维码
    public final static String CUSTOMIZEQRCODESAVE = "https://mobile.project2.example/2.3/CustomizeQRCodeSave";

    /**
     * SERVICEGETTABLE and SERVICESAVEQRCODE share the callservice path, unlike CUSTOMIZEQRCODESAVE
     * and RECEIVEQRCODEBYEMAIL, which are single-segment endpoints.
     */
    public final static String SERVICEGETTABLE = "https://mobile.project2.example/2.3/callservice/getDiningTable";
    //SaveQRCode
    public final static String SERVICESAVEQRCODE = "https://mobile.project2.example/2.3/callservice/saveQRCode";

    public final static String RECEIVEQRCODEBYEMAIL = "https://mobile.project2.example/2.3/ReceiveQRCodeByEmail";


    /**店铺信息*/
//注册
    public final static String REGISTER = "https://mobile.project2.example/2.3/CorpRegister";
    //登录
    public final static String LOGIN = "https://mobile.project2.example/2.3/CorpLogin";
    //登出
    public final static String LOGOUT = "https://mobile.project2.example/2.3/CorpLogout";
    //登录状态
    public final static String ISLOGINED = "https://mobile.project2.example/2.3/Status/isLogined";
    //订单
    public static final String ORDERVIEW = "https://mobile.project2.example/2.3/OrderView";
    public static final String ORDERBYPHONE = "https://mobile.project2.example/2.3//booking/orderbyphone";
    public static final String ORDERDETAILRE = "https://mobile.project2.example/2.3//takeout/orderdetail";
    public static final String MODIFYSHIPPINGFEE = "https://mobile.project2.example/2.3//Order/modTakeoutCarryfee";;
    public static final String EDITTABLE = "https://mobile.project2.example/2.3//diningtable/edit";
    //option设置
    //二维码服务获取QRcode
    public final static String GET_DININGtABLE = "https://test.api.example/2.2/callservice/getDiningTable";
    /**
     * CALLSERVICELIST and CALLSERVICESTATUSUPADTE are single-segment endpoints, distinct from the
     * callservice paths used by SERVICEGETTABLE and SERVICESAVEQRCODE.
     */
    public final static String CALLSERVICELIST = "https://mobile.project2.example/2.3/CallServiceList";
    public final static String CALLSERVICESTATUSUPADTE = "https://mobile.project2.example/2.3/CallServiceStatusUpadte";

    /**
     * Despite its name, OPTION_SET targets the OptionBookingRead action; OPTION_SAVE is its save
     * counterpart.
     */
    public static final String OPTION_SET = "https://mobile.project2.example/2.3/OptionBookingRead";//预约管理选项
    public static final String OPTION_SAVE = "https://mobile.project2.example/2.3/OptionBookingSave";//预约管理选项
    /**
     * Takeout delivery settings are read from the single-segment OptionTakeoutRead endpoint but
     * saved through takeout/saveDeliverySetting, so the read and save URLs do not share a prefix.
     */
    public static final String OPTION_TAKEOUT_SAVE = "https://mobile.project2.example/2.3/takeout/saveDeliverySetting";//外帯保存配送设置信息
    public static final String OPTION_TAKEOUT_READ = "https://mobile.project2.example/2.3/OptionTakeoutRead";   //外帯读取配送设置信息
    /**
     * OPTION_SELF_TAKEOUT_READ sits under Setting while OPTION_SELF_TAKEOUT_SAVE sits under
     * takeout, so this pair does not share a prefix either.
     */
    public static final String OPTION_SELF_TAKEOUT_READ = "https://mobile.project2.example/2.3/Setting/selfhepTakeout/get";      //外帯 自助设置
    public static final String OPTION_SELF_TAKEOUT_SAVE = "https://mobile.project2.example/2.3/takeout/saveSelfhelpSetting";     //外帯保存自助设置信息
    public static final String GET_OPTIONS = "https://mobile.project2.example/2.3/GetOptions";
    public static final String UPDATE_OPTIONS = "https://mobile.project2.example/2.3/Update";
    /**
     * LOGINOUT_OPTIONS holds the same string as LOGOUT, so both constants reach the same endpoint.
     */
    public static final String LOGINOUT_OPTIONS = "https://mobile.project2.example/2.3/CorpLogout";

    /**编辑帐户信息*/
    public static final String OBTAIN_ACCOUNTMANAGER = "https://mobile.project2.example/2.3/CorpInfo";//获取的url
    /**
     * EDTT_ACCOUNTMANAGER is the update counterpart of OBTAIN_ACCOUNTMANAGER (CorpUpdateInfo
     * versus CorpInfo); password changes go to the separate CorpUpdatePassword endpoint below.
     */
    public static final String EDTT_ACCOUNTMANAGER = "https://mobile.project2.example/2.3/CorpUpdateInfo";//设置的url
    public static final String EDTT_PASSSWORDMANAGER = "https://mobile.project2.example/2.3/CorpUpdatePassword";

    /**客户管理*/
    public static final String UPLOADPIC = "https://mobile.project2.example/2.3/UploadImage";


    /**
     * 堂食点餐
     * */



    //备注组的列表获取
    public static final String MENUSCUISINEREMARKLIST = "https://mobile.project2.example/2.3//cookbook/getRemarkList";
    //保存备注
    public static final String MENUSSAVEREMARK = "https://mobile.project2.example/2.3//cookbook/saveRemarkList";
    public static final String DININGOPEN = "https://mobile.project2.example/2.3//diningtable/open";




//桌位列表
    public static final String DININGTABLELIST = "https://mobile.project2.example/2.3//diningtable/getlist";



    /**
     * 员工管理相关
     * */

    //员工展示
    public final static String EMPLOYEESLIST = "https://mobile.project2.example/2.3//user/getlist";
    /**
     * Despite its name, EMPLOYEESLISTCRUD targets only the add action; save, delete and listing
     * each have their own constant on the same user path.
     */
    public final static String EMPLOYEESLISTCRUD="https://mobile.project2.example/2.3//user/add";
    public final static String EMPLOYEESLISTUPDATE="https://mobile.project2.example/2.3//user/save";
    public final static String EMPLOYEESLISTDEL="https://mobile.project2.example/2.3//user/del";
    public final static String EMPLOYEESLISTJOBS="https://mobile.project2.example/2.3//group/getlist";
    public final static String EMPLOYEESLISTJOBSCRUD="https://mobile.project2.example/2.3//group/save";

    //改变订单状态
    public static final String DATA_ORDER_STATUS = "https://mobile.project2.example/2.3/OrderStatus";

    public static final String DINING_TABLE_BOOKING= "https://mobile.project2.example/2.3/DiningTableBooking";
    public static final String DATA_DINNING_TABLE= "https://mobile.project2.example/2.3/DiningTable";
    public static final String DATA_DINNING_TABLE_RESET= "https://mobile.project2.example/2.3/DiningTableReset";

    /**
     * DATA_ORDER_LIST, DATA_ORDER_UPDATE and DATA_ORDER_CHECKED are single-segment Order
     * endpoints, separate from ORDERVIEW and DATA_ORDER_STATUS above.
     */
    public static final String DATA_ORDER_LIST = "https://mobile.project2.example/2.3/OrderList";
    public static final String DATA_ORDER_UPDATE = "https://mobile.project2.example/2.3/OrderUpdate";
    public static final String DATA_ORDER_CHECKED = "https://mobile.project2.example/2.3/OrderChecked";

    //takeout
    public static final String DATA_ORDER_TAKEOUT = "https://mobile.project2.example/2.3/OrderTakeout";

    //booking
    public static final String DATA_ORDER_BOOKING = "https://mobile.project2.example/2.3/OrderBooking";

    //===========二维码堂食
    public static final String MEMO_LIST = "https://mobile.project2.example/2.3/MemoList";


//添加常用语
    public static final String DISHCARDSAVECUISINE = "https://mobile.project2.example/2.3/DishCard/saveCuisine";
    /**
     * All DishCard constants share one controller path and differ only in the final action, for
     * example addItem, editItem and deleteItem for items.
     */
    public static final String DISHCARDDATALIST = "https://mobile.project2.example/2.3/DishCard/dataList";
    public static final String DISHCARDCUISINELIST = "https://mobile.project2.example/2.3/DishCard/cuisineList";
    public static final String DISHCARDADDITEM = "https://mobile.project2.example/2.3/DishCard/addItem";
    public static final String DISHCARDDELETEITEM = "https://mobile.project2.example/2.3/DishCard/deleteItem";

    /**
     * DISHCARDMEMOLIST and DISHCARDSAVEMEMO form a read and save pair, separate from the
     * single-segment MEMO_LIST endpoint above.
     */
    public static final String DISHCARDMEMOLIST = "https://mobile.project2.example/2.3/DishCard/memoList";
    public static final String DISHCARDEDITITEM = "https://mobile.project2.example/2.3/DishCard/editItem";

    public static final String DISHCARDSAVEMEMO = "https://mobile.project2.example/2.3/DishCard/saveMemo";




//用手机点餐
    public static final String DININGADDCAR = "https://mobile.project2.example/2.3//diningtable/addCart";


    /**
     * DININGQORDER (qorder) and DININGORDER (order) are different actions on the diningtable path
     * and must not be swapped.
     */
    public static final String DININGQORDER = "https://mobile.project2.example/2.3/diningtable/qorder";//手机下单
    public static final String DININGORDER = "https://mobile.project2.example/2.3//diningtable/order";

    /**
     * DININGGETCAR reads the cart that DININGADDCAR adds to, through getCart and addCart on the
     * same diningtable path.
     */
    public static final String DININGGETCAR = "https://mobile.project2.example/2.3//diningtable/getCart";
public final static String DININGUPDATE="https://mobile.project2.example/2.3/diningtable/updateStatus";
    public static final String DININGSTATUS = "https://mobile.project2.example/2.3//diningtable/getStatus";
    public static final String DININGCOOKBOOK = "https://mobile.project2.example/2.3//diningtable/cookbook";

    //立刻暂停，立刻接受
    public static final String DATA_TAKEOUT_RESUME = "https://mobile.project2.example/2.3/takeout/resume";
    /**
     * DATA_TAKEOUT_PAUSE and DATA_TAKEOUT_RESUME are a matching pair of actions on the takeout
     * path.
     */
    public static final String DATA_TAKEOUT_PAUSE = "https://mobile.project2.example/2.3/takeout/pause";

    //==========================================================
    //=============================queue========================
    //===============================================================
    public static final String QUEUE_DELETE = "https://mobile.project2.example/2.3/QueueDelete";

    //列取排队餐桌情况
    public static final String QUEUE_LIST = "https://mobile.project2.example/2.3/QueueList";
    //排队入座
    public static final String QUEUE_DININGTABLE_LIST = "https://mobile.project2.example/2.3/QueueDiningTableList";
    //从订单加入排队
    public static final String QUEUE_ADDFROMORDER = "https://mobile.project2.example/2.3/QueueAddFromOrder";
    //取消排队
    public static final String QUEUE_CANCEL = "https://mobile.project2.example/2.3/QueueCancel";
    //添加排队
    public static final String QUEUE_ADD = "https://mobile.project2.example/2.3/QueueAdd";

}
