/*
 * Backs a list of discovered DLNA devices, drawing each row with an icon, the friendly name and a
 * bind state shown as either an action button or a status text. Bind credentials arrive field by
 * field through addBindInfo and are reached from a device's udn through the pair map filled by
 * addUUIDUdnPair, so both must be fed before a row leaves its loading state. Ids recorded as bound
 * during the session count as bound even when the provider does not list them. A click on the add
 * button hands the row's credential to the registered OnClickToBindListener. Most mutators redraw
 * at once, but addUUIDUdnPair never does and addBindInfo only does so once a credential is
 * complete.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.device.devicepush.credential.DeviceCredential;
import com.baidu.netdisA.device.devicepush.provider.DeviceProviderOps;
import com.baidu.netdisA.device.dlna.dmc.DeviceIcon;
import com.baidu.netdisA.device.dlna.dmc.DlnaDevice;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlnaDeviceListAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "DLNADeviceListAdapter";

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * This is the same list object passed to the constructor or to updateItems, so addItem and
     * addItems change the caller's list as well. It is null after cleanDevice.
     */
    private List<DlnaDevice> mItems;

    /**
     * Keyed by the first argument of addUUIDUdnPair. getInfoFormUdn looks it up with a udn and
     * uses the value found as the key into mBindInfo.
     */
    private Map<String, String> mUuidUdnPair;

    public static final String DEVICE_ID_KEY = "deviceid";

    public static final String DEVICE_TOKEN_KEY = "devicetoken";

    public static final String DEVICE_TYPE_KEY = "devicetype";

    // 记录每个节点的BindInfo
    private Map<String, DeviceCredential> mBindInfo;

    /**
     * Holds client ids recorded through addBoundDevices, which getView treats as bound alongside
     * the provider's answer. cleanDevice does not clear it.
     */
    private List<String> boundDevices;
    
    /**
     * Checked only for rows not already bound, so an id present in both lists shows as bound.
     */
    private List<String> boundOther;

    private OnClickToBindListener mOnClickToBind;

    private static final String ICON_NAME = "icon";

    /**
     * Minimum icon height that getIconUrl prefers.
     */
    private static final int ICON_SIZE = 64;

    public DlnaDeviceListAdapter(final Context context, final List<DlnaDevice> list) {
        mContext = context;
        mItems = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Joins a base and an icon path into one url, or returns null when the device, its icons, the
     * base or the path is missing. Example: with no url base and location "x/dev/desc.xml", the
     * base becomes "x/dev". An icon path "icon.png" then gains a leading slash, giving
     * "x/dev/icon.png".
     */
    private String getIconUrl(final DlnaDevice device) {
        String url = null;
        if (null != device) {
            List<DeviceIcon> deviceIcons = device.getIcons();
            if (!CollectionUtils.isCollectionEmpty(deviceIcons)) {
                String urlBase = device.getUrlBase();
                if (TextUtils.isEmpty(urlBase)) {
                    String location = device.getLocation();
                    if (!TextUtils.isEmpty(location)) {
                        int index = location.lastIndexOf('/');
                        // A slash at index 0, or none at all, gives no base, which leaves urlBase
                        // empty and the result null.
                        if (index > 0) {
                            urlBase = location.substring(0, index);
                        }
                    }
                } else {
                    // Drops one trailing slash so that joining with a path that starts with a
                    // slash does not double it.
                    if (urlBase.endsWith("/")) {
                        urlBase = urlBase.substring(0, urlBase.length() - 1);
                    }
                }
                String path = null;
                // Takes the first icon at least ICON_SIZE high in list order, not the one closest
                // in size. If none qualifies, the first icon's url is used.
                for (int i = 0; i < deviceIcons.size(); ++i) {
                    if (deviceIcons.get(i).getHeight() >= ICON_SIZE) {
                        path = deviceIcons.get(i).getUrl();
                        break;
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    path = deviceIcons.get(0).getUrl();
                }
                if (!TextUtils.isEmpty(urlBase) && !TextUtils.isEmpty(path)) {
                    if (!path.startsWith("/")) {
                        path = "/" + path;
                    }
                    url = urlBase + path;
                }
            }
        }
        return url;
    }

    /**
     * 根据设备Udn获取其BindInfo
     * 
     * @param udn
     * @return DeviceCredential
     */
    private DeviceCredential getInfoFormUdn(final String udn) {
        // Returns null while either map is null or empty, as before any pairs or credentials are
        // added and again after cleanDevice.
        DeviceCredential info = null;
        if (mUuidUdnPair != null && mUuidUdnPair.size() != 0 && mBindInfo != null
                && mBindInfo.size() != 0) {
            String uuid = null;
            if (mUuidUdnPair.containsKey(udn)) {
                uuid = mUuidUdnPair.get(udn);
            }
            if (!TextUtils.isEmpty(uuid) && mBindInfo.containsKey(uuid)) {
                info = mBindInfo.get(uuid);
            }
        }
        return info;
    }

    /**
     * 添加bindInfo
     */
    public void addBindInfo(final String deviceId, final String key, final String value) {
        // The fields of one credential may arrive in separate calls and in any order. Key names
        // are matched ignoring case, and an unknown key leaves the credential unchanged but still
        // stores it.
        if (mBindInfo == null) {
            mBindInfo = new HashMap<String, DeviceCredential>();
        }
        DeviceCredential info = null;
        if (mBindInfo.containsKey(deviceId)) {
            info = mBindInfo.get(deviceId);
        }
        if (info == null) {
            info = new DeviceCredential();
        }

        if (DEVICE_ID_KEY.equalsIgnoreCase(key)) {
            info.setClientId(value);
        } else if (DEVICE_TOKEN_KEY.equalsIgnoreCase(key)) {
            info.setDeviceToken(value);
        } else if (DEVICE_TYPE_KEY.equalsIgnoreCase(key)) {
            info.setDeviceId(value);
        }
        mBindInfo.put(deviceId, info);
        // Only a complete credential triggers a redraw, so rows with partial ones keep showing the
        // loading button until the next refresh. Every later call for a complete credential
        // redraws again.
        if (info.isComplete()) {
            notifyDataSetChanged();
        }
    }

    /**
     * 临时保存刚刚绑定成功的设备
     * @param id
     */
    public void addBoundDevices(final String id) {
        if (boundDevices == null) {
            boundDevices = new ArrayList<String>();
        }
        // Duplicates are kept, since getView only needs one match.
        boundDevices.add(id);
        notifyDataSetChanged();
    }

    /**
     * 临时保存不能添加的设备
     * @param id
     */
    public void addBoundOther(final String id) {
        if (boundOther == null) {
            boundOther = new ArrayList<String>();
        }
        boundOther.add(id);
        notifyDataSetChanged();
    }

    /**
     * 添加节点，会调用notifyDataSetChanged自动刷新
     * @param device
     */
    public void addItem(final DlnaDevice device) {
        if (mItems != null) {
            mItems.add(device);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加所有节点，会调用notifyDataSetChanged自动刷新
     * @param items
     */
    public void addItems(final List<DlnaDevice> items) {
        if (mItems != null && CollectionUtils.isNotEmpty(items)) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 保存UUID和Udn的对应
     * @param uuid
     * @param udn
     */
    public void addUUIDUdnPair(final String uuid, final String udn) {
        if (mUuidUdnPair == null) {
            mUuidUdnPair = new HashMap<String, String>();
        }
        // The first value stored for a key wins, and later pairs with the same key are ignored.
        if (!mUuidUdnPair.containsKey(uuid)) {
            mUuidUdnPair.put(uuid, udn);
        }
    }

    /**
     * 清除整个Adapter的数据
     */
    public void cleanDevice() {
        // The bound-id lists and the listener survive. addItem and addItems do nothing until
        // updateItems supplies a new list.
        mUuidUdnPair = null;
        mBindInfo = null;
        mItems = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null == mItems) ? 0 : mItems.size();
    }

    @Override
    public Object getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        DeviceListViewHolder viewHolder;
        View view = convertView;
        // Recycled rows reuse the holder stored in the tag, so every branch below sets both the
        // button and the status text to avoid showing an earlier device's state.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_cloud_device, parent, false);

            ImageView iconView = (ImageView) view.findViewById(R.id.cloud_device_icon);
            Button button = (Button) view.findViewById(R.id.cloud_device_action_btn);
            TextView bindedView = (TextView) view.findViewById(R.id.cloud_device_binded_tv);
            TextView friendlyNameView = (TextView) view
                    .findViewById(R.id.cloud_device_friendly_name_tv);

            viewHolder = new DeviceListViewHolder(this);
            viewHolder.iconView = iconView;
            viewHolder.actionButton = button;
            viewHolder.nameText = bindedView;
            viewHolder.statusText = friendlyNameView;

            view.setTag(viewHolder);
        } else {
            viewHolder = (DeviceListViewHolder) view.getTag();
        }

        DlnaDevice item = mItems.get(position);

        viewHolder.statusText.setText(item.getFriendlyName());
        ImageLoaderManager.getInstance().displayImageWithDefaults(getIconUrl(item),
                R.drawable.device_default, R.drawable.device_default, R.drawable.device_default,
                true, viewHolder.iconView, null);

        // A missing or incomplete credential keeps the row in a disabled loading state.
        DeviceCredential info = getInfoFormUdn(item.getUdn());
        if (info != null && info.isComplete()) {
            // An id added through addBoundDevices also counts as bound when the provider reports
            // false.
            boolean bind = DeviceProviderOps.isDeviceBound(mContext, info.getClientId());
            if (!bind && boundDevices != null) {
                for (String id : boundDevices) {
                    if (id.equals(info.getClientId())) {
                        bind = true;
                        break;
                    }
                }
            }
            boolean otherBind = false;
            if (!bind && boundOther != null) {
                for (String id : boundOther) {
                    if (id.equals(info.getClientId())) {
                        otherBind = true;
                        break;
                    }
                }
            }

            if (bind) {
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.nameText.setText(R.string.add_device_count_eq_two);
                viewHolder.nameText.setVisibility(View.VISIBLE);
            } else if (otherBind){
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.nameText.setText(R.string.add_device_not_support);
                viewHolder.nameText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setEnabled(true);
                // Stores the row position, which onClick reads back to find the device.
                viewHolder.actionButton.setTag(position);
                viewHolder.actionButton.setText(R.string.add_device);
                viewHolder.actionButton.setOnClickListener(this);
                viewHolder.nameText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setEnabled(false);
            viewHolder.actionButton.setText(R.string.loading);
            viewHolder.nameText.setVisibility(View.GONE);
        }

        return view;

    }

    /**
     * 绑定监听，点击其中任意一个绑定，都需要从节点获取当前的BindInfo，提交给其他模块去绑定
     */
    @Override
    public void onClick(final View v) {
        // The tag holds the position set when the row was last drawn, and it is resolved against
        // mItems as it is now.
        int position = (Integer)v.getTag();
        DlnaDevice device = mItems.get(position);
        // Resolves the credential again at click time instead of keeping it on the view.
        DeviceCredential info = getInfoFormUdn(device.getUdn());

        if (mOnClickToBind != null) {
           mOnClickToBind.onClickToBind(info, device.getFriendlyName());
        }

    }

    /**
     * 设置绑定监听，点击其中任意一个绑定，都需要从节点获取当前的BindInfo，提交给其他模块去绑定
     */
    public void setOnClickToBindListener(OnClickToBindListener listener) {
        mOnClickToBind = listener;
    }

    /**
     * 更新数据
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference without copying it, so later changes made by the caller show up
     * on the next redraw.
     */
    public void updateItems(final List<DlnaDevice> list) {
        mItems = list;
        notifyDataSetChanged();
    }

    public interface OnClickToBindListener {
        public void onClickToBind(DeviceCredential info, String name);
    }

}
