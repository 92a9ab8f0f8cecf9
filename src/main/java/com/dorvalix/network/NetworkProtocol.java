package com.dorvalix.network;

public class NetworkProtocol {
    /**内网地址*/
    public static final String NETWORK_INTERNAL = "http://192.168.10.188/io/";
    /**外网地址*/
    //正式环境
    public static final String NETWORK_EXTERNAL = "http://mobile.project2.example/2.3/";
    public static final String DOWNLOADURL = "http://www.app.example/download";
    //香港测试环境
    public static final String NETWORK_EXTERNAL_HK = "http://test.hk.example/1.6/";
    public static final String API_NEW = "http://test.api.example/2.2/";
    //错误日志上传
    public static final String ERRORADDRESS = "http://test.log.example/01/Auto/saveLog";
    //上传图片
    public static final String AJAXUPLOAD = "http://mobile.project2.example/2.3/Upload/ajaxUpload";


//获取queue列表的服务器地址
    public static final String BOOKINGTIMELIST = "http://mobile.project2.example/2.3/booking/timeList";
    public static final String BOOKDATALIST = "http://mobile.project2.example/2.3/booking/dateList";
    public static final String QUEUELIST = "http://mobile.project2.example/2.3/queue/getlist";

    public static final String UPDATESTATUS = "http://mobile.project2.example/2.3//diningtable/updateStatus";

    public static final String QUEUESEAT = "http://mobile.project2.example/2.3/queue/seat";

    //删除排号
    public final static String CLEARARRANG = "http://mobile.project2.example/2.3/Queue/clear";

    public final static String READARRANGCATEGORY = "http://mobile.project2.example/2.3/queue/getSortList";

    public final static String EMAILSENT = "http://mobile.project2.example/2.3/file/email";


    public final static String QUEUEUPDATESTATUS = "http://mobile.project2.example/2.3/queue/updateStatus";

    public final static String QUEUEADD = "http://mobile.project2.example/2.3/queue/add";

    public final static String SAVEARRANGCATEGORY = "http://mobile.project2.example/2.3/queue/saveSortList";

    public final static String GETUSEDTABLE = "http://mobile.project2.example/2.3/queue/getUsableTable";
    //微信二维码
    public final static String CUSTOMIZEQRCODESAVE = "http://mobile.project2.example/2.3/CustomizeQRCodeSave";

    public final static String SERVICEGETTABLE = "http://mobile.project2.example/2.3/callservice/getDiningTable";
    //SaveQRCode
    public final static String SERVICESAVEQRCODE = "http://mobile.project2.example/2.3/callservice/saveQRCode";

    public final static String RECEIVEQRCODEBYEMAIL = "http://mobile.project2.example/2.3/ReceiveQRCodeByEmail";


    /**店铺信息*/
//注册
    public final static String REGISTER = "http://mobile.project2.example/2.3/CorpRegister";
    //登录
    public final static String LOGIN = "http://mobile.project2.example/2.3/CorpLogin";
    //登出
    public final static String LOGOUT = "http://mobile.project2.example/2.3/CorpLogout";
    //登录状态
    public final static String ISLOGINED = "http://mobile.project2.example/2.3/Status/isLogined";
    //订单
    public static final String ORDERVIEW = "http://mobile.project2.example/2.3/OrderView";
    public static final String ORDERBYPHONE = "http://mobile.project2.example/2.3//booking/orderbyphone";
    public static final String ORDERDETAILRE = "http://mobile.project2.example/2.3//takeout/orderdetail";
    public static final String MODIFYSHIPPINGFEE = "http://mobile.project2.example/2.3//Order/modTakeoutCarryfee";;
    public static final String EDITTABLE = "http://mobile.project2.example/2.3//diningtable/edit";
    //option设置
    //二维码服务获取QRcode
    public final static String GET_DININGtABLE = "http://test.api.example/2.2/callservice/getDiningTable";
    public final static String CALLSERVICELIST = "http://mobile.project2.example/2.3/CallServiceList";
    public final static String CALLSERVICESTATUSUPADTE = "http://mobile.project2.example/2.3/CallServiceStatusUpadte";

    public static final String OPTION_SET = "http://mobile.project2.example/2.3/OptionBookingRead";//预约管理选项
    public static final String OPTION_SAVE = "http://mobile.project2.example/2.3/OptionBookingSave";//预约管理选项
    public static final String OPTION_TAKEOUT_SAVE = "http://mobile.project2.example/2.3/takeout/saveDeliverySetting";//外帯保存配送设置信息
    public static final String OPTION_TAKEOUT_READ = "http://mobile.project2.example/2.3/OptionTakeoutRead";   //外帯读取配送设置信息
    public static final String OPTION_SELF_TAKEOUT_READ = "http://mobile.project2.example/2.3/Setting/selfhepTakeout/get";      //外帯 自助设置
    public static final String OPTION_SELF_TAKEOUT_SAVE = "http://mobile.project2.example/2.3/takeout/saveSelfhelpSetting";     //外帯保存自助设置信息
    public static final String GET_OPTIONS = "http://mobile.project2.example/2.3/GetOptions";
    public static final String UPDATE_OPTIONS = "http://mobile.project2.example/2.3/Update";
    public static final String LOGINOUT_OPTIONS = "http://mobile.project2.example/2.3/CorpLogout";

    /**编辑帐户信息*/
    public static final String OBTAIN_ACCOUNTMANAGER = "http://mobile.project2.example/2.3/CorpInfo";//获取的url
    public static final String EDTT_ACCOUNTMANAGER = "http://mobile.project2.example/2.3/CorpUpdateInfo";//设置的url
    public static final String EDTT_PASSSWORDMANAGER = "http://mobile.project2.example/2.3/CorpUpdatePassword";

    /**客户管理*/
    public static final String UPLOADPIC = "http://mobile.project2.example/2.3/UploadImage";


    /**
     * 堂食点餐
     * */



    //备注组的列表获取
    public static final String MENUSCUISINEREMARKLIST = "http://mobile.project2.example/2.3//cookbook/getRemarkList";
    //保存备注
    public static final String MENUSSAVEREMARK = "http://mobile.project2.example/2.3//cookbook/saveRemarkList";
    public static final String DININGOPEN = "http://mobile.project2.example/2.3//diningtable/open";




//桌位列表
    public static final String DININGTABLELIST = "http://mobile.project2.example/2.3//diningtable/getlist";



    /**
     * 员工管理相关
     * */

    //员工展示
    public final static String EMPLOYEESLIST = "http://mobile.project2.example/2.3//user/getlist";
    public final static String EMPLOYEESLISTCRUD="http://mobile.project2.example/2.3//user/add";
    public final static String EMPLOYEESLISTUPDATE="http://mobile.project2.example/2.3//user/save";
    public final static String EMPLOYEESLISTDEL="http://mobile.project2.example/2.3//user/del";
    public final static String EMPLOYEESLISTJOBS="http://mobile.project2.example/2.3//group/getlist";
    public final static String EMPLOYEESLISTJOBSCRUD="http://mobile.project2.example/2.3//group/save";

    //改变订单状态
    public static final String DATA_ORDER_STATUS = "http://mobile.project2.example/2.3/OrderStatus";

    public static final String DINING_TABLE_BOOKING= "http://mobile.project2.example/2.3/DiningTableBooking";
    public static final String DATA_DINNING_TABLE= "http://mobile.project2.example/2.3/DiningTable";
    public static final String DATA_DINNING_TABLE_RESET= "http://mobile.project2.example/2.3/DiningTableReset";

    public static final String DATA_ORDER_LIST = "http://mobile.project2.example/2.3/OrderList";
    public static final String DATA_ORDER_UPDATE = "http://mobile.project2.example/2.3/OrderUpdate";
    public static final String DATA_ORDER_CHECKED = "http://mobile.project2.example/2.3/OrderChecked";

    //takeout
    public static final String DATA_ORDER_TAKEOUT = "http://mobile.project2.example/2.3/OrderTakeout";

    //booking
    public static final String DATA_ORDER_BOOKING = "http://mobile.project2.example/2.3/OrderBooking";

    //===========二维码堂食
    public static final String MEMO_LIST = "http://mobile.project2.example/2.3/MemoList";


//添加常用语
    public static final String DISHCARDSAVECUISINE = "http://mobile.project2.example/2.3/DishCard/saveCuisine";
    public static final String DISHCARDDATALIST = "http://mobile.project2.example/2.3/DishCard/dataList";
    public static final String DISHCARDCUISINELIST = "http://mobile.project2.example/2.3/DishCard/cuisineList";
    public static final String DISHCARDADDITEM = "http://mobile.project2.example/2.3/DishCard/addItem";
    public static final String DISHCARDDELETEITEM = "http://mobile.project2.example/2.3/DishCard/deleteItem";

    public static final String DISHCARDMEMOLIST = "http://mobile.project2.example/2.3/DishCard/memoList";
    public static final String DISHCARDEDITITEM = "http://mobile.project2.example/2.3/DishCard/editItem";

    public static final String DISHCARDSAVEMEMO = "http://mobile.project2.example/2.3/DishCard/saveMemo";




//用手机点餐
    public static final String DININGADDCAR = "http://mobile.project2.example/2.3//diningtable/addCart";


    public static final String DININGQORDER = "http://mobile.project2.example/2.3/diningtable/qorder";//手机下单
    public static final String DININGORDER = "http://mobile.project2.example/2.3//diningtable/order";

    public static final String DININGGETCAR = "http://mobile.project2.example/2.3//diningtable/getCart";
public final static String DININGUPDATE="http://mobile.project2.example/2.3/diningtable/updateStatus";
    public static final String DININGSTATUS = "http://mobile.project2.example/2.3//diningtable/getStatus";
    public static final String DININGCOOKBOOK = "http://mobile.project2.example/2.3//diningtable/cookbook";

    //立刻暂停，立刻接受
    public static final String DATA_TAKEOUT_RESUME = "http://mobile.project2.example/2.3/takeout/resume";
    public static final String DATA_TAKEOUT_PAUSE = "http://mobile.project2.example/2.3/takeout/pause";

    //==========================================================
    //=============================queue========================
    //===============================================================
    public static final String QUEUE_DELETE = "http://mobile.project2.example/2.3/QueueDelete";

    //列取排队餐桌情况
    public static final String QUEUE_LIST = "http://mobile.project2.example/2.3/QueueList";
    //排队入座
    public static final String QUEUE_DININGTABLE_LIST = "http://mobile.project2.example/2.3/QueueDiningTableList";
    //从订单加入排队
    public static final String QUEUE_ADDFROMORDER = "http://mobile.project2.example/2.3/QueueAddFromOrder";
    //取消排队
    public static final String QUEUE_CANCEL = "http://mobile.project2.example/2.3/QueueCancel";
    //添加排队
    public static final String QUEUE_ADD = "http://mobile.project2.example/2.3/QueueAdd";

}
