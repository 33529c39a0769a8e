/*
 * Turns server JSON objects into the app's model objects, one static method per model. Fields are
 * read with optString, optInt and optDouble, so missing keys yield defaults rather than errors.
 * Any exception while building makes a method print it and return null, so callers must check for
 * null. parseVendor uses parseLocation, parseMenu and parsePicture for its nested parts.
 * parseSearchResult calls parseVendor for each vendor, and parseComment calls itself for replies.
 */
package com.beldavio.food.manager.image;

import android.text.TextUtils;

import com.beldavio.food.manager.model.Category;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.Menu;
import com.beldavio.food.manager.model.Notice;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.Place;
import com.beldavio.food.manager.model.RestaurantInfo;
import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.ShopInfo;
import com.beldavio.food.manager.model.TagInfo;
import com.beldavio.food.manager.model.UpdateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonParser {

	public static UpdateInfo parseVersion(JSONObject jsonObject) {
		UpdateInfo item = null;
		
		try {
			item = new UpdateInfo();
			item.setName(jsonObject.optString("version"));
			// A missing or non-numeric version_code makes parseInt throw, so the whole UpdateInfo
			// becomes null.
			item.setCode(Integer.parseInt(jsonObject.optString("version_code")));
			item.setMsg(jsonObject.optString("feature"));
			item.setUrl(jsonObject.optString("url"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}

	/** 解析图片信息 */
	public static Order parsePicture(JSONObject jsonObject) {
		Order item = null;
		
		try {
			item = new Order();
			// Reads the vendor ID, serial number and URL of one picture.
			item.setVendorId(jsonObject.optString("vendor_id"));
			item.setSerialNumber(jsonObject.optString("pic_sn"));
			item.setUrl(jsonObject.optString("pic_url"));
			// Pictures built from JSON are always marked uploaded.
			item.setStatus(Order.STATUS_COOKING);
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}

	/** 解析优惠券、推荐图、活动信息信息 */
	public static MessageSpec parseCoupon(JSONObject jsonObject) {
		MessageSpec item = null;

		try {
			item = new MessageSpec();
			item.setId(jsonObject.optString("id"));
			item.setChannel(jsonObject.optString("coupontype")); // 优惠券类型
			item.setBroadcast(jsonObject.optString("boardcast"));
			item.setTitle(jsonObject.optString("title"));
			item.setContent(jsonObject.optString("content"));
			// 开始时间
			item.setStartTime(jsonObject.optString("btime"));
			// 结束时间
			item.setEndTime(jsonObject.optString("etime"));
			// 发布时间
			item.setCreateTime(jsonObject.optString("ctime"));
			item.setEditable(jsonObject.optString("edit"));
			// 浏览次数
			item.setViewCount(jsonObject.optString("total_look"));
			item.setBroadcastCheck(jsonObject.optString("boardcast_check"));
			// 已发送信息数量
			item.setSendCount(jsonObject.optInt("boardcast_sendcount")); 
			
			// 图片列表
			String strImages = jsonObject.optString("pictures_url").trim();
			String strSns = jsonObject.optString("pictures_sn").trim();
			
			ArrayList<Order> orders = new ArrayList<Order>();
			// The URLs and serial numbers arrive as two comma-separated lists paired by position,
			// and pairing stops at the shorter list. For example, three URLs with two serials give
			// two Orders. If either list is empty, no attachments are built.
			if (!TextUtils.isEmpty(strImages) && !TextUtils.isEmpty(strSns)) {
				String[] images = strImages.split(",");
				String[] sns = strSns.split(",");
				for (int i = 0; i < images.length && i < sns.length; i ++) {
					Order  order = new Order();
					order.setUrl(images[i]);
					order.setSerialNumber(sns[i]);
					order.setStatus(Order.STATUS_COOKING);
					orders.add(order);
				}
			}
			// Attachments are always set, possibly to an empty list.
			item.setAttachments(orders);
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
	
	/** 解析评论 */
	public static Shop parseComment(JSONObject jsonObject) {
		Shop item = null;

		try {
			item = new Shop();
			item.setId(jsonObject.optString("msg_id"));
			item.setCommitTime(jsonObject.optString("commit_time"));
			item.setContent(jsonObject.optString("content"));
			item.setTitle(jsonObject.optString("title"));
			item.setAvatar(jsonObject.optString("avatar"));
			item.setAuthor(jsonObject.optString("name"));
			item.setCount(jsonObject.optInt("count"));	 
			
			ArrayList<Shop> items = new ArrayList<Shop>();
			JSONArray array = jsonObject.optJSONArray("reply"); // 本条评论的回复列表
			// Replies are parsed by recursion. An element that is not an object, or that fails to
			// parse, is added as a null entry.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i ++)
					items.add(JsonParser.parseComment(array.optJSONObject(i)));
			}
			// Comments are always set, as an empty list when there are no replies.
			item.setComments(items);
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}
	
	/** 解析提示消息 */
	public static Notice parseItem(JSONObject jsonObject) {
		Notice item = null;
		
		try {
			item = new Notice();
			// Type and number default to 0 when missing.
			item.setType(jsonObject.optInt("type"));  // 类型
			item.setNumber(jsonObject.optInt("number"));  // 数量
			item.setTitle(jsonObject.optString("title"));
			item.setContent(jsonObject.optString("content"));
			item.setValue(jsonObject.optString("value"));
			item.setValue2(jsonObject.optString("value2"));
			item.setValue3(jsonObject.optString("value3"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
	
	/** 解析分类列表 */
	public static RestaurantInfo parseCategory(JSONObject jsonObject) {
		RestaurantInfo item = null;
		
		try {
			item = new RestaurantInfo();
			JSONObject obj = jsonObject.optJSONObject("banner");
			// Without a banner object the method returns null at once, before tips or items are
			// read.
			if (obj != null) {
				item.setName(obj.optString("name"));
				item.setRankValue(obj.optString("val"));
				JSONObject link = obj.optJSONObject("link");
				if (link != null) {
					item.setLinkName(link.optString("name"));
					item.setLinkUrl(link.optString("url"));
				}
			} else {
				return null; 
			}
			item.setTips(jsonObject.optString("tips")); // 信息提示语
			
			// 条目列表
			ArrayList<ShopInfo> items = new ArrayList<ShopInfo>();
			JSONArray array = jsonObject.optJSONArray("items");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					// Each element needs both left and right objects. If either is missing, the
					// resulting exception is caught and the whole RestaurantInfo becomes null.
					JSONObject leftObj = array.optJSONObject(i).optJSONObject("left");
					JSONObject rightObj = array.optJSONObject(i).optJSONObject("right");
					
					ShopInfo category = new ShopInfo();
					category.setId(leftObj.optString("type"));
					category.setName(leftObj.optString("content"));
					JSONArray keywordObj = leftObj.optJSONArray("keyword");
					
					// Keywords are set only for a non-empty array; otherwise the ShopInfo keeps
					// its default.
					if (keywordObj != null && keywordObj.length() > 0) {
						String[] strings = new String[keywordObj.length()];
						for (int j = 0; j < keywordObj.length(); j ++)
							strings[j] = keywordObj.optString(j);
						category.setKeywords(strings);
					}
					
					category.setActionType(rightObj.optString("type"));
					category.setActionName(rightObj.optString("name"));
					category.setRank(rightObj.optString("rank"));
						
					// 其他信息
					JSONObject detailObj = array.optJSONObject(i).optJSONObject("detail");
					// Every ShopInfo gets a Category extra, with unset fields when detail is
					// absent.
					Category detail = new Category();
					
					if (detailObj != null) {
						detail.setName(detailObj.optString("title"));
						detail.setUrl(detailObj.optString("url"));
						
						ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
						JSONArray tagObj = detailObj.optJSONArray("items");
						if (tagObj != null && tagObj.length() > 0) {
							for (int j = 0; j < tagObj.length(); j ++) {
								JSONObject tmpObj = tagObj.optJSONObject(j);
								TagInfo tag = new TagInfo();
								tag.setCategory(tmpObj.optString("type"));
								tag.setLabel(tmpObj.optString("content"));
								
								JSONArray keyArray = tmpObj.optJSONArray("keyword");
								if (keyArray != null && keyArray.length() > 0) {
									String[] strings = new String[keyArray.length()];
									for (int k = 0; k < keyArray.length(); k ++)
										strings[k] = keyArray.optString(k);
									tag.setKeywords(strings);
								}
								tags.add(tag);
							}
							// Tags are set only when detail has a non-empty items array.
							detail.setTags(tags);
						}
					}
					category.setExtra(detail);
					items.add(category);
				}
				// Items are set only when the array is non-empty; otherwise setItems is never
				// called.
				item.setItems(items);
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}	
	
	/** 解析搜索列表 */
	public static Menu parseSearchResult(JSONObject jsonObject) {
		Menu item = null;
		
		try {
			item = new Menu();
			JSONObject obj = jsonObject.optJSONObject("banner");
			
			item.setName(jsonObject.optString("title"));
			item.setTips(jsonObject.optString("tips")); 
			
			if (obj != null) {
				item.setDescription(obj.optString("content"));
			}
			
			// Search keywords come from the banner's keyword array and are read only when a banner
			// exists.
			JSONArray array = obj != null ? obj.optJSONArray("keyword") : null; // 搜索关键字
			if (array != null && array.length() > 0) {
				String[] strings = new String[array.length()];
				for (int i = 0; i < array.length(); i ++)
					strings[i] = array.optString(i);
				item.setKeywords(strings);
			} 
			
			ArrayList<ShopDetail> items = new ArrayList<ShopDetail>();
			array = jsonObject.optJSONArray("vendors");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i ++) {
					ShopDetail vendor = parseVendor(array.optJSONObject(i));
					// Vendors that fail to parse are skipped, so the list holds only good entries.
					if (vendor != null)
						items.add(vendor);
				}
				// Vendors are set only when the vendors array is non-empty.
				item.setVendors(items);
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
	
	/** 解析商户信息 */
	public static ShopDetail parseVendor(JSONObject jsonObject) {
		ShopDetail item = null;
		
		try {
			item = new ShopDetail();
			item.setId(jsonObject.optString("vid"));
			item.setTitle(jsonObject.optString("name"));
			item.setTel(jsonObject.optString("tel_phone"));
			item.setTraffic(jsonObject.optString("traffic"));
			item.setFeature(jsonObject.optString("feature"));
			item.setSubcategoryId(jsonObject.optString("subcate_id"));
			item.setSubcategoryName(jsonObject.optString("subcate_name"));
			// Check status defaults to 0 when is_check is missing.
			item.setCheckStatus(jsonObject.optInt("is_check"));
			item.setAvgPrice(jsonObject.optString("avg_price"));
			item.setOpeningHours(jsonObject.optString("onbusiness"));
			item.setRank(jsonObject.optString("rank"));
			
			// 商户简介
			JSONObject storyObj = jsonObject.optJSONObject("story");
			if (storyObj != null) {
				item.setStory(storyObj.optString("content"));
				item.setStoryId(storyObj.optString("id"));
			}
			
			// 位置信息
			JSONObject locObj = jsonObject.optJSONObject("location");
			if (locObj != null) {
				Place place = parseLocation(locObj);
				item.setLocation(place);
			}
			
			// 菜谱列表
			JSONArray menuArray = jsonObject.optJSONArray("menu");
			if (menuArray != null && menuArray.length() > 0) {
				ArrayList<MenuInfo> items = new ArrayList<MenuInfo>();
				for (int i = 0; i < menuArray.length(); i ++) {
					// A menu element that is not an object throws on the cast, which voids the
					// whole vendor. Each parsed menu is tagged with this vendor's vid.
					MenuInfo menu = parseMenu((JSONObject) menuArray.get(i));
					if (menu != null) {
						menu.setVendorId(item.getId());
						items.add(menu);
					}
				}
				item.setMenus(items);
			}
			
			// 菜特色
			JSONArray dishArray = jsonObject.optJSONArray("dishes");
			if (dishArray != null && dishArray.length() > 0) {
				ArrayList<String> items = new ArrayList<String>();
				for (int i = 0; i < dishArray.length(); i ++) 
					items.add(dishArray.optString(i));
				item.setDishes(items);
			}
			
			// 相册列表	
			JSONArray picArray = jsonObject.optJSONArray("pics");
			// Unlike menus and dishes, photos are set whenever the key holds an array, even an
			// empty one. An element that is not an object makes getJSONObject throw and voids the
			// vendor.
			if (picArray != null) {
				ArrayList<Order> pictures = new ArrayList<Order>();
				for (int i = 0; i < picArray.length(); i ++) 
					pictures.add(parsePicture(picArray.getJSONObject(i)));			
				item.setPhotos(pictures);
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
	
	/** 解析菜谱列表 */
	private static MenuInfo parseMenu(JSONObject jsonObject) {
		MenuInfo item = null;
		
		try {
			// A null object gives a null MenuInfo without an exception.
			if (jsonObject != null) {
				item = new MenuInfo();
				item.setId(jsonObject.optString("menuid"));
				item.setDishes(jsonObject.optString("dishmenu"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
	
	/** 解析位置信息 */
	private static Place parseLocation(JSONObject jsonObject) {
		Place item = null;
		
		try {
			item = new Place();
			// optDouble yields NaN when lat or lon is missing or not a number.
			item.setLatitude(jsonObject.optDouble("lat"));
			item.setLongitude(jsonObject.optDouble("lon"));
			item.setAddress(jsonObject.optString("desc"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
}
