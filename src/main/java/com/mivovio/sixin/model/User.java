/*
 * Models one contact and moves it between four forms. Gson maps it to server JSON through the
 * @SerializedName keys. fromCursor and toContentValues map it to and from a local table whose
 * column names differ from those keys. writeToParcel and the Parcel constructor pass it between
 * Android components. getNamePinyin derives and caches the sort key for the contact index,
 * pinyinFromValues computes a similar key straight from ContentValues, the relationship,
 * contact_type and privacy codes drive the boolean checks, and equality rests on the id alone.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.CommonUtils;

import app.support.SellerSession;

public class User implements Parcelable
{
	private static final String TAG = "User";

	/**
	 * Boxed, but writeToParcel, equals and the boolean checks unbox it, so those need it non-null;
	 * the Parcel constructor always yields a non-null value.
	 */
	@SerializedName("contact_id")
	private Integer id;

	/** 1: male, 2: female */
	@SerializedName("gender")
	private Integer gender;

	/** contact_name */
	@SerializedName("contact_name")
	private String name;

	/** pinyin of the remarks or the name */
	private String namePinyin;

	/** avatar */
	@SerializedName("avatar_url")
	private String avatarUrl;

	/** province */
	@SerializedName("province")
	private String province;

	/** city */
	@SerializedName("city")
	private String city;

	@SerializedName("company_name")
	private String companyName;

	@SerializedName("relationship")
	private int relationship;

	@SerializedName("company_url")
	private String companyUrl;

	@SerializedName("company_type")
	private int companyType;

	@SerializedName("phone")
	private String phone;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("fax")
	private String fax;

	@SerializedName("qq")
	private String qq;

	@SerializedName("weixin")
	private String weixin;

	@SerializedName("auth_name")
	private String authName;

	@SerializedName("signature")
	private String signature;

	private int contact_type;

	/** 名片title */
	private String title;

	private String dept;

	/**
	 * When non-empty it takes precedence over name, both for display in getRemarksOrName and for
	 * the pinyin sort key.
	 */
	private String remarks;

	/** 0: 不显示手机号等信息 1: 显示 */
	private int privacy;

	/**
	 * Boxed like id; writeToParcel unboxes it, so it must be non-null when parcelled.
	 */
	@SerializedName("member_type")
	private Integer memberType;

	@SerializedName("vip_icon_url")
	private String memberSignUrl;

	@SerializedName("small_vip_icon_url")
	private String smallMemberSignUrl;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("company_status")
	private int companyStatus;

	/** the user's region as the server classifies it; 1 = Changsha. Not stored in the user table. */
	@SerializedName("region_type")
	private int regionType;

	/**
	 * No constructor, fromCursor or parcel sets it, so only JSON deserialization under the key
	 * "tags" gives it a value.
	 */
	private String tags;

	/**
	 * Required by Parcelable for unparcelling; createFromParcel defers to the Parcel constructor,
	 * which must read fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>()
	{
		@Override
		public User createFromParcel(final Parcel source)
		{
			return new User(source);
		}

		@Override
		public User[] newArray(final int size)
		{
			return new User[size];
		}
	};

	public final String getRemarksOrName()
	{
		// Only null or empty remarks fall back, so a remark of just spaces still wins over the
		// name; with both absent the result is name, possibly null.
		return !TextUtils.isEmpty(remarks) ? remarks : name;
	}

	/**
	 * Computes a key only when the cached value is empty, then normalises it and writes the result
	 * back to namePinyin, so later calls, toContentValues and the parcel reuse it; once a key is
	 * cached, later changes to remarks or name are not reflected.
	 */
	public final String getNamePinyin()
	{
		if (TextUtils.isEmpty(namePinyin))
		{
			// Contact type 5 is always filed under "#", even when a name or remark exists.
			if (contact_type == 5)
			{
				namePinyin = "#";
			}
			else if (!TextUtils.isEmpty(remarks))
			{
				// Remarks are preferred over the name, matching getRemarksOrName.
				namePinyin = CommonUtils.toPinyin(remarks);
			}
			else if (!TextUtils.isEmpty(name))
			{
				namePinyin = CommonUtils.toPinyin(name);
			}
		}

		// anything not starting with an index letter is sorted under "z"
		if (TextUtils.isEmpty(namePinyin) || !"#ABCDEFGHIJKLMNOPQRSTUVWXYZz".contains(namePinyin.substring(0, 1)))
			namePinyin = "z";

		// Example: a cached key "8abc" starts with "8", which is not in the allowed set, so the
		// result becomes "z"; with remarks and name both empty the key is also "z". Only uppercase
		// letters, "#" and lowercase "z" pass unchanged.
		return namePinyin;
	}

	/**
	 * Builds a chat session for this contact with reference type 1 and reference id 0. Its session
	 * id is the payload SellerSession.create builds from the same type and reference plus the
	 * application's user id and this contact's id.
	 */
	public final ChatSession toChatSession()
	{
		ChatSession result = new ChatSession();
		result.setRefIdType(1);
		result.setContactId(id);
		result.setRefId(0);
		// The cast expects the payload to be a String; any other type throws ClassCastException.
		result.setSessionId((String) SellerSession.create(1, 0, SixinApplication.instance.getUserId(), id).payload);

		return result;
	}

	/**
	 * Checks that the user has a positive id, a contact type other than 5
	 * and a relationship of 1 or 2.
	 */
	public final boolean isFriendOrContact()
	{
		// id is unboxed first, so a null id throws NullPointerException before the other tests
		// run.
		return id > 0 && contact_type != 5 && (relationship == 1 || relationship == 2);
	}

	public final boolean isFriend()
	{
		// A narrower form of isFriendOrContact that accepts relationship 1 only, with the same id
		// and contact-type tests.
		return relationship == 1 && id > 0 && contact_type != 5;
	}

	public final boolean isFollower()
	{
		// Unlike the friend checks it ignores the id, and it needs contact type exactly 1.
		return relationship == 3 && contact_type == 1;
	}

	public final boolean isVisible()
	{
		// Relationship 1 or 5 is visible whatever the privacy setting; any other relationship
		// depends on privacy being 1.
		return relationship == 1 || relationship == 5 || privacy == 1;
	}

	@Override
	public String toString()
	{
		// The == comparisons unbox gender, so it must be non-null; a null id, by contrast, prints
		// as "null" through %d.
		return String.format("id: %d, name: %s, gender: %s, avatar: %s," + " province: %s, city: %s, company: %s, compUrl: %s, relationship: %d", id,
								name, gender == 1 ? "male" :
													(gender == 2 ? "female" :
																	"unknownGender"), avatarUrl, province, city, companyName, companyUrl, relationship);
	}


	/**
	 * Fills the rest with fixed defaults: relationship 99, so no relationship check passes,
	 * company type 1, contact type 0, privacy and member type 0, and empty strings for title,
	 * dept, remarks and both icon URLs. Phone numbers, pinyin and company URL stay null, and the
	 * full constructor sets authName to "".
	 */
	public User(final Integer id, final Integer gender, final String name, final String avatarUrl, final String province, final String city,
				final String companyName)
	{
		this(id, gender, name, null, avatarUrl, province, city, companyName, 99, null, 1, null, null, null, null,
				null, null, 0, "", "", "", 0, 0, "", "", 0, 0);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
	 * mirrored on the other, or every later field is read from the wrong slot. regionType and tags
	 * are not carried, so a parcelled copy has 0 and null there.
	 */
	public User(Parcel in)
	{
		this.id = in.readInt();
		this.gender = in.readInt();
		this.name = in.readString();
		this.namePinyin = in.readString();
		this.avatarUrl = in.readString();
		this.province = in.readString();
		this.city = in.readString();
		this.companyName = in.readString();
		this.relationship = in.readInt();
		this.companyUrl = in.readString();
		this.companyType = in.readInt();
		this.phone = in.readString();
		this.mobile = in.readString();
		this.fax = in.readString();
		this.qq = in.readString();
		this.weixin = in.readString();
		this.authName = in.readString();
		this.signature = in.readString();
		this.contact_type = in.readInt();
		this.title = in.readString();
		this.dept = in.readString();
		this.remarks = in.readString();
		this.privacy = in.readInt();
		this.memberType = in.readInt();
		this.memberSignUrl = in.readString();
		this.smallMemberSignUrl = in.readString();
		this.companyId = in.readInt();
		this.companyStatus = in.readInt();
	}

	/**
	 * Leaves every field at its Java default, null or 0, until something sets it.
	 */
	public User() {}

	/**
	 * Assigns each argument to its field except authName, which is always set to "" here and
	 * filled in afterwards by fromCursor; memberType is boxed from the int argument.
	 */
	public User(final Integer id, final Integer gender, final String name, final String namePinyin,
					final String avatarUrl, final String province, final String city,
					final String companyName, final int relationship, final String companyUrl,
					final int companyType, final String phone, final String mobile,
					final String fax, final String qq, final String weiXin, final String signature, final int contactType,
					final String title, final String dept, final String remarks,
					final int privacy, final int memberType, final String memberSignUrl,
					final String smallMemberSignUrl, final int companyId, final int companyStatus)
	{

		this.id = id;
		this.gender = gender;
		this.name = name;
		this.namePinyin = namePinyin;
		this.avatarUrl = avatarUrl;
		this.province = province;
		this.city = city;
		this.companyName = companyName;
		this.relationship = relationship;
		this.companyUrl = companyUrl;
		this.companyType = companyType;
		this.phone = phone;
		this.mobile = mobile;
		this.fax = fax;
		this.qq = qq;
		this.weixin = weiXin;
		this.authName = "";
		this.signature = signature;
		this.contact_type = contactType;
		this.title = title;
		this.dept = dept;
		this.remarks = remarks;
		this.privacy = privacy;
		this.memberType = memberType;
		this.memberSignUrl = memberSignUrl;
		this.smallMemberSignUrl = smallMemberSignUrl;
		this.companyId = companyId;
		this.companyStatus = companyStatus;
	}

	/**
	 * Reads the row the cursor is positioned on and mirrors toContentValues. Each column index is
	 * resolved by name on every call, and the table uses its own names, such as user_id for the
	 * JSON contact_id and telephone for phone. getColumnIndex returns -1 for an absent column, so
	 * the cursor must project every column listed.
	 */
	public static User fromCursor(final Cursor cursor)
	{
		final int COLUMN_ID = cursor.getColumnIndex("user_id");
		final int COLUMN_GENDER = cursor.getColumnIndex("gender");
		final int COLUMN_NAME = cursor.getColumnIndex("user_name");
		final int COLUMN_NAME_PINYIN = cursor.getColumnIndex("user_name_pinyin");
		final int COLUMN_AVATAR = cursor.getColumnIndex("avatar_url");
		final int COLUMN_PROVINCE = cursor.getColumnIndex("user_province");
		final int COLUMN_CITY = cursor.getColumnIndex("user_city");
		final int COLUMN_COMPANY = cursor.getColumnIndex("user_company_name");
		final int COLUMN_RELATIONSHIP = cursor.getColumnIndex("relationship");
		final int COLUMN_COMPANY_URL = cursor.getColumnIndex("company_url");
		final int COLUMN_COMPANY_TYPE = cursor.getColumnIndex("company_type");
		final int COLUMN_PHONE = cursor.getColumnIndex("telephone");
		final int COLUMN_MOBILE = cursor.getColumnIndex("mobile_phone");
		final int COLUMN_FAX = cursor.getColumnIndex("fax");
		final int COLUMN_QQ = cursor.getColumnIndex("qq");
		final int COLUMN_WEIXIN = cursor.getColumnIndex("weixin");
		final int COLUMN_AUTH_NAME = cursor.getColumnIndex("auth_name");
		final int COLUMN_SIGNATURE = cursor.getColumnIndex("signature");
		final int COLUMN_CONTACT_TYPE = cursor.getColumnIndex("contact_type");
		final int COLUMN_TITLE = cursor.getColumnIndex("title");
		final int COLUMN_DEPT = cursor.getColumnIndex("dept");
		final int COLUMN_REMARKS = cursor.getColumnIndex("remarks");
		final int COLUMN_PRIVACY = cursor.getColumnIndex("privacy");
		final int COLUMN_MEMBER_TYPE = cursor.getColumnIndex("member_type");
		final int COLUMN_MEMBER_SIGN_URL = cursor.getColumnIndex("vip_icon_url");
		final int COLUMN_SMALL_MEMBER_SIGN_URL = cursor.getColumnIndex("small_vip_icon_url");
		final int COLUMN_COMPANY_ID = cursor.getColumnIndex("company_id");
		final int COLUMN_COMPANY_STATUS = cursor.getColumnIndex("company_status");

		// Arguments follow the full constructor's order. auth_name has no slot there and is set
		// separately below, and regionType and tags have no column.
		User user = new User(cursor.getInt(COLUMN_ID),/*contactId*/
								cursor.getInt(COLUMN_GENDER), cursor.getString(COLUMN_NAME), cursor.getString(COLUMN_NAME_PINYIN),
								cursor.getString(COLUMN_AVATAR), cursor.getString(COLUMN_PROVINCE), cursor.getString(COLUMN_CITY),
								cursor.getString(COLUMN_COMPANY), //公司
								cursor.getInt(COLUMN_RELATIONSHIP), cursor.getString(COLUMN_COMPANY_URL),
								cursor.getInt(COLUMN_COMPANY_TYPE), cursor.getString(COLUMN_PHONE), cursor.getString(COLUMN_MOBILE),
								cursor.getString(COLUMN_FAX), cursor.getString(COLUMN_QQ), cursor.getString(COLUMN_WEIXIN),
								cursor.getString(COLUMN_SIGNATURE), cursor.getInt(COLUMN_CONTACT_TYPE), cursor.getString(COLUMN_TITLE),
								cursor.getString(COLUMN_DEPT), cursor.getString(COLUMN_REMARKS), cursor.getInt(COLUMN_PRIVACY),
								cursor.getInt(COLUMN_MEMBER_TYPE), cursor.getString(COLUMN_MEMBER_SIGN_URL),
								cursor.getString(COLUMN_SMALL_MEMBER_SIGN_URL), cursor.getInt(COLUMN_COMPANY_ID),
								cursor.getInt(COLUMN_COMPANY_STATUS));
		// Overwrites the "" that the full constructor put in authName.
		user.authName = cursor.getString(COLUMN_AUTH_NAME);
		return user;
	}

	public final String getDept()
	{
		return dept;
	}

	public final String getFax()
	{
		return fax;
	}

	public final Integer getGender()
	{
		return gender;
	}

	public final Integer getId()
	{
		return id;
	}

	public final String getMemberSignUrl()
	{
		return memberSignUrl;
	}

	public final String getMobile()
	{
		return mobile;
	}

	public final String getName()
	{
		return name;
	}

	public final String getPhone()
	{
		return phone;
	}

	public final int getPrivacy()
	{
		return privacy;
	}

	public final int getRegionType()
	{
		return regionType;
	}

	public final String getQq()
	{
		return qq;
	}

	public final int getRelationship()
	{
		return relationship;
	}

	public final String getRemarks()
	{
		return remarks;
	}

	public final String getSignature()
	{
		return signature;
	}

	public final String getSmallMemberSignUrl() { return smallMemberSignUrl; }

	public final String getTags()
	{
		return tags;
	}

	public final String getTitle()
	{
		return title;
	}

	public final String getWeixin()
	{
		return weixin;
	}

	/**
	 * Depends on contact type 3 only, not on the relationship.
	 */
	public final boolean isBusinessContact()
	{
		return contact_type == 3;
	}

	public final void setMobile(final String mobile)
	{
		this.mobile = mobile;
	}

	public final void setRelationship(final int relationship)
	{
		this.relationship = relationship;
	}

	/**
	 * Builds the user-table row with the same 28 column names that fromCursor reads, which also
	 * sets the initial capacity; regionType and tags are not stored.
	 */
	public final ContentValues toContentValues()
	{
		ContentValues cv = new ContentValues(28);
		cv.put("user_id", id);
		cv.put("gender", gender);
		cv.put("user_name", name);
		// Calls getNamePinyin instead of reading the field, so the stored key is always computed
		// and normalised; as a side effect the value is cached on this object.
		cv.put("user_name_pinyin", getNamePinyin());
		cv.put("avatar_url", avatarUrl);
		cv.put("user_province", province);
		cv.put("user_city", city);
		cv.put("user_company_name", companyName);
		cv.put("relationship", relationship);
		cv.put("company_url", companyUrl);
		cv.put("company_type", companyType);
		cv.put("telephone", phone);
		cv.put("mobile_phone", mobile);
		cv.put("fax", fax);
		cv.put("qq", qq);
		cv.put("weixin", weixin);
		cv.put("auth_name", authName);
		cv.put("signature", signature);
		cv.put("contact_type", contact_type);
		cv.put("title", title);
		cv.put("dept", dept);
		cv.put("remarks", remarks);
		cv.put("privacy", privacy);
		cv.put("member_type", memberType);
		cv.put("vip_icon_url", memberSignUrl);
		cv.put("small_vip_icon_url", smallMemberSignUrl);
		cv.put("company_id", companyId);
		cv.put("company_status", companyStatus);
		return cv;
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	/**
	 * Two users are equal when their ids are equal, whatever the other fields hold. this.id must
	 * be non-null, while a null id on the other object simply gives false.
	 */
	@Override
	public final boolean equals(final Object object)
	{
		if (object instanceof User)
		{
			User user = (User) object;
			return this.id.equals(user.id);
		}
		else
			return false;
	}

	@Override
	public final int hashCode()
	{
		// Consistent with equals: identity is the id alone.
		return id == null ? 0 : id.hashCode();
	}

	public final String getAuthName()
	{
		return authName;
	}

	public final String getAvatarUrl()
	{
		return avatarUrl;
	}

	public final int getCompanyId()
	{
		return companyId;
	}

	public final String getCompanyName()
	{
		return companyName;
	}

	/**
	 * Writes in the order the Parcel constructor reads; writeInt unboxes id, gender and
	 * memberType, so each must be non-null.
	 */
	@Override
	public void writeToParcel(final Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeInt(gender);
		dest.writeString(name);
		dest.writeString(namePinyin);
		dest.writeString(avatarUrl);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(companyName);
		dest.writeInt(relationship);
		dest.writeString(companyUrl);
		dest.writeInt(companyType);
		dest.writeString(phone);
		dest.writeString(mobile);
		dest.writeString(fax);
		dest.writeString(qq);
		dest.writeString(weixin);
		dest.writeString(authName);
		dest.writeString(signature);
		dest.writeInt(contact_type);
		dest.writeString(title);
		dest.writeString(dept);
		dest.writeString(remarks);
		dest.writeInt(privacy);
		dest.writeInt(memberType);
		dest.writeString(memberSignUrl);
		dest.writeString(smallMemberSignUrl);
		dest.writeInt(companyId);
		dest.writeInt(companyStatus);

	}

	public final int getCompanyType()
	{
		return companyType;
	}

	public final String getCompanyUrl()
	{
		return companyUrl;
	}

	public final int getContactType() { return contact_type; }

	/**
	 * Derives the sort key from column values, checking in order: null values give null, contact
	 * type 5 gives "#", an explicit user_name_pinyin is returned unchanged, then the trimmed
	 * remarks, then the trimmed user name. Unlike getNamePinyin it trims, returns null instead of
	 * "z" when nothing is usable, and applies no first-character check.
	 */
	public static String pinyinFromValues(ContentValues values)
	{
		if (values == null)
			return null;

		// When contact_type is present, getAsInteger must yield a number; a null or non-numeric
		// value is unboxed for the comparison and throws.
		if (values.containsKey("contact_type") &&
			values.getAsInteger("contact_type") == 5)
		{
			return "#";
		}
		// A present key wins even when its value is null or empty, and is returned as it stands.
		if (values.containsKey("user_name_pinyin"))
			return values.getAsString("user_name_pinyin");
		else
		{
			String rawName = null;
			// Remarks count only when present and not blank after trimming; for example, remarks "
			// " with user_name " Li " falls through to the name and yields toPinyin("Li").
			if (!values.containsKey("remarks") || TextUtils.isEmpty(values.getAsString("remarks")) ||
				TextUtils.isEmpty(values.getAsString("remarks").trim()))
			{
				if (!values.containsKey("user_name"))
					return null;
				else
					rawName = values.getAsString("user_name");
				// A name that is missing, empty or blank gives null rather than a fallback key.
				if (TextUtils.isEmpty(rawName) || TextUtils.isEmpty(rawName.trim()))
					return null;
			}
			else
				rawName = values.getAsString("remarks");
			// Both branches trim before conversion, so surrounding spaces never reach toPinyin.
			return CommonUtils.toPinyin(rawName.trim());
		}
	}

}
