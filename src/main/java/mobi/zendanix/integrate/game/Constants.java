/*
 * Shared constants for the game SDK: a log tag, screen orientation values, status codes with
 * Chinese descriptions for init, login, pay, exit and logout results, role report type values, and
 * service endpoints. Most members are compile-time constants. SCREENT_ORIENT, the three id fields
 * and DEVICE_ID are non-final statics, so they act as global state that any code can reassign at
 * runtime. The three ids start at zero.
 */
package mobi.zendanix.integrate.game;

public class Constants {

    // log tag
    public static final String TAG = "GameSDK";


    /**
     * Orientation values are distinct ints that are compared by identity. Nothing here restricts
     * SCREENT_ORIENT to one of them.
     */
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
    public static final int AUTO_SCREENT = 4;
    /**
     * Not final: it starts as LANDSCAPE and keeps whatever value was last assigned.
     */
    public static int SCREENT_ORIENT = Constants.LANDSCAPE;


    /**
     * Three distinct states. STRONG_UPDATE_INIT is zero, which is the default of an unset int
     * field.
     */
    public static final int STRONG_UPDATE_INIT = 0;
    public static final int STRONG_UPDATE_NO = 1;
    public static final int STRONG_UPDATE_YES = 2;

    /*
     * 初始化状态码: 0：成功, -1失败
     */
    public static final int INIT_SUCCESS = 0;
    /**
     * In every group below, success is 0, but the meaning of a non-zero code depends on its group.
     */
    public static final int INIT_FAIL = -1;
    /* 初始化状态描述 */
    public static final String STRING_INIT_SUCCESS = "初始化成功";
    public static final String STRING_INIT_FAIL = "初始化失败";

    /*
     * 登录状态码: -1:失败 0:成功 1:取消登录
     */
    public static final int LOGIN_SUCCESS = 0;
    /**
     * LOGIN_CANCEL is 1, the same value as PAY_CANCEL, EXIT_CANCEL and LOGOUT_FAIL. A bare code
     * therefore has to be read together with the operation it came from.
     */
    public static final int LOGIN_FAIL = -1;
    public static final int LOGIN_CANCEL = 1;
    /* 登录状态描述 */
    public static final String STRING_LOGIN_SUCCESS = "登录成功";
    public static final String STRING_LOGIN_FAIL = "登录失败";
    public static final String STRING_LOGIN_CANCEL = "登录取消";

    /*
     * 支付状态码
     */
    public static final int PAY_SUCCESS = 0;
    /**
     * PAY_UNKNOWN (2) is a fourth outcome, separate from both success and failure.
     */
    public static final int PAY_FAIL = -1;
    public static final int PAY_CANCEL = 1;
    public static final int PAY_UNKNOWN = 2;
    /* 支付状态描述 */
    public static final String STRING_PAY_SUCCESS = "支付成功";
    public static final String STRING_PAY_FAIL = "支付失败";
    public static final String STRING_PAY_CANCEL = "支付取消";
    public static final String STRING_PAY_UNKNOWN = "支付未知";

    /*
     * 退出状态码
     */
    public static final int EXIT_CONFIRM = 0;
    /**
     * Exit has only two outcomes and no failure code. Confirm is 0 and cancel is 1.
     */
    public static final int EXIT_CANCEL = 1;
    /* 退出状态描述 */
    public static final String STRING_EXIT_CONFIRM = "确定退出游戏";
    public static final String STRING_EXIT_CANCEL = "取消退出游戏";
    /*
     * 登出状态码
     */
    public static final int LOGOUT_SUCCESS = 0;
    /**
     * Unlike INIT_FAIL, LOGIN_FAIL and PAY_FAIL, which are -1, the logout failure code is 1.
     */
    public static final int LOGOUT_FAIL = 1;
    /* 登出状态描述 */
    public static final String STRING_LOGOUT_SUCCESS = "登出成功";
    public static final String STRING_LOGOUT_FAIL = "登出失败";
    /* 角色注册时间key */
    public static final String ROLE_CREATE_TIME = "role_create_time";
    /* 角色类型key */
    public static final String ROLE_TYPE = "role_type";
    /**
     * These four strings are the role-type values listed in RoleInfo's roleType documentation.
     */
    public static final String ROLE_TYPE_CREATE_ROLE = "createRole";
    public static final String ROLE_TYPE_LEVEL_UP = "levelUp";
    public static final String ROLE_TYPE_ENTER_SERVER = "enterServer";
    public static final String ROLE_TYPE_EXIT_SERVER = "exitServer";
    /** 渠道标签 */
    public static final String CHANNEL_LABEL_YXF = "yxf";
    /** 获取订单号URL */
    public static final String GET_ORDER_ID = "https://www.sdk-api.example/api/lyzh/get_order_id";
    /** 登录验证URL */
    public static final String LOGIN_VERIFY = "https://www.sdk-api.example/api/lyzh/verify_session_id";
    /** 初始化激活URL */
    public static final String INIT_ACTIVATE = "https://www.sdk-api.example/api/lyzh/init";
    /** 支付回调URL */
    public static final String PAY_CALLBACK = "https://www.sdk-api.example/api/lyzh/pay_notify";
    /** 更新提示 */
    public static final String STRONG_UPDATE="https://www.sdk-api.example/api/sdk/get_update_tips";
    /** 角色信息上报 */
    public static final String ROLE="https://www.sdk-api.example/api/tc_sdk/role";
    /**常量空字符串*/
    private static final String EMPTY = "";
    /**PacketId*/
    public static int ZENDANIX_PACKET_ID = 0;
    /**GameId*/
    public static int ZENDANIX_GAME_ID = 0;
    /**应用AppId*/
    public static int ZENDANIX_APP_ID = 0;
    /**设备id*/
    public static String DEVICE_ID = EMPTY;
    /**设备ID key*/
    public static final String STRING_DEVICE_ID = "device_id";
}
