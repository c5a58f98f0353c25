/*
 * Holds the column names and integer codes for enquiries, so schema, queries and content values
 * all share one spelling of each name. Several code groups reuse the same small integers; for
 * instance 1 is both a public release and a domestic order. A value only has meaning next to the
 * column it came from.
 */
package com.mivovio.sixin.database;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @关键注释:询盘
 */
public interface EnquiryColumns {

	/**
	 * "_id" is the row key name Android cursor adapters expect; EnquiryTable makes it the INTEGER
	 * PRIMARY KEY.
	 */
	public static final String COLUMN_ID = "_id";

	/**
	 * The server-side enquiry number. EnquiryTable declares it UNIQUE, and it is separate from the
	 * local _id.
	 */
	public static final String COLUMN_ENQUIRY_ID = "enquiry_id";
	public static final String COLUMN_MEMBER_ID = "member_id";
	public static final String COLUMN_MAIN_PIC = "main_pic";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_ORDER_QUANTITY = "order_quantity";
	public static final String COLUMN_QUANTITY_UNIT = "quantity_unit";
	/**
	 * {@link OrderType}
	 */
	public static final String COLUMN_ORDER_TYPE = "order_type";
	/**
	 * {@link OrderType}
	 */
	public static final String COLUMN_ORDER_TYPE_NAME = "order_type_name";
	/**
	 * Stores PROCESS_TYPE_DISTRIBUTION (1) or PROCESS_TYPE_PROCESSING (2); the _NAME column beside
	 * it holds the display text.
	 */
	public static final String COLUMN_PROCESS_TYPE = "process_type";
	public static final String COLUMN_PROCESS_TYPE_NAME = "process_type_name";
	public static final String COLUMN_PRODUCT_CLASS_NAME = "product_class_name";
	public static final String COLUMN_DELIVERY_DATE = "delivery_date";
	public static final String COLUMN_RELEASE_TIME = "release_time";
	public static final String COLUMN_QUOTATION_FORMAT = "quotation_format";
	/**
	 * 发布数量
	 */
	public static final String COLUMN_APPLY_COUNT = "apply_count";
	/**
	 * -1则获取不需要报价，1为需要申请询价后才能报价的
	 */
	public static final String COLUMN_APPLY_TYPE = "apply_type";
	public static final String COLUMN_EXPIRED_DATE = "expired_date";
	public static final String COLUMN_RELEASE_STATUS = "release_status";
	/**
	 * 1 emailrelease 2 sixinrelease
	 */
	public static final String COLUMN_RELEASE_MANNER = "release_manner";
	/**
	 * 是否是VIP专享询盘
	 * null - 不是
	 * 有值 - 不空
	 */
	public static final String COLUMN_VIP_URL = "vip_url";
	/**
	 * 公式报价单的类型
	 */
	public static final String COLUMN_ENQUIRY_TYPE = "enquiry_type";
	public static final String COLUMN_FABRIC_DELIVERY_DATE = "fabric_delivery_date";
	public static final String COLUMN_IS_CLOSED = "is_closed";

	/**
	 * 公开询盘
	 */
	public static final int RELEASE_TYPE_PUBLIC = 1;
	/**
	 * 私下询盘
	 */
	public static final int RELEASE_TYPE_SECRET = 0;
	/**
	 * 内销
	 */
	public static final int ORDER_TYPE_DOMESTIC = 1;
	/**
	 * 外销
	 */
	public static final int ORDER_TYPE_FOREIGN = 2;
	/**
	 * 委托加工
	 */
	public static final int PROCESS_TYPE_PROCESSING = 2;
	/**
	 * 配货
	 */
	public static final int PROCESS_TYPE_DISTRIBUTION = 1;
	/**
	 * 接受申请之后，立马发送取方式
	 */
	public static final int CONTACT_INFO_VISIBILITY_AFTER_SELLER_APPLY_OR_COMMENT = 1;
	/**
	 * Pairs with the value 1 above: 0 keeps contact information hidden.
	 */
	public static final int CONTACT_INFO_VISIBILITY_INVISIBLE = 0;

	/**
	 * 简单报价单
	 */
	public static final int QUOTATION_FORMAT_SIMPLE = 1;
	/**
	 * 复杂报价单
	 */
	public static final int QUOTATION_FORMAT_COMPLEX = 2;
	/**
	 * 简单总价格
	 */
	public static final int QUOTATION_FORMAT_TOTAL = 3;
	/**
	 * 来样来样
	 */
	public static final int ORDER_USE_TYPE_LAITULAIYNAG = 1;
	/**
	 * 看款下单
	 */
	public static final int ORDER_USE_TYPE_KANKUANXIADAN = 2;
	/**
	 * 都支持
	 */
	public static final int ORDER_USE_TYPE_BOTH = 3;

	/**
	 * Payment type codes, starting at 1 so that 0 is not one of them.
	 */
	public static final int PAY_TYPE_SUPPORT_CUSTOM_ORDER = 1;
	public static final int PAY_TYPE_OTHER = 2;

	/**
	 * Bill type codes 1 to 3; BillType below limits annotated ints to exactly these three.
	 */
	public static final int BILL_TYPE_NONE = 1;
	public static final int BILL_TYPE_REGULAR = 2;
	public static final int BILL_TYPE_ADDED_VALUE_TAX = 3;

	@IntDef({
			BILL_TYPE_NONE,
			BILL_TYPE_REGULAR,
			BILL_TYPE_ADDED_VALUE_TAX,
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface BillType {
	}

}
