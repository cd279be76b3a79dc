/*
 * Pulls the server's contact changes and writes them into the phone's contacts database. start
 * fetches getsoplist pages by index. It registers step 6's total from the first page and advances
 * progress after each page with content. process applies one page's add, update and delete lists
 * through the ContentResolver. It bumps the shared contact counters that EndProcessor later reads,
 * and records (luid, guid, hurl) for each contact. The three record lists build up across all
 * pages and are returned together by getData.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.ContactsSOPList;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.processor.BaseSOPProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.ContactSOPListNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the server's contact changes page by page (getsoplist) and applies them to the phone's
 * contacts (step 6): added contacts are inserted, updated ones have their data rows replaced (the
 * photo is kept; the avatar step writes a new one), deleted ones are removed. The ids of what
 * changed go on to the avatar and rewrite steps.
 */
public class SOPProcessor extends BaseSOPProcessor {

    private static final String TAG = "SOPProcessor";

    /**
     * The page most recently fetched. start's loop reads its hasMore to decide whether to fetch
     * again, and process reads its three lists.
     */
    private ContactsSOPList mSOPList;

    /**
     * This list and the two below are never cleared, so they span every page of the step.
     */
    private List<RawContactMD5> mAddList = new ArrayList<RawContactMD5>();

    private List<RawContactMD5> mUpdateList = new ArrayList<RawContactMD5>();

    private List<RawContactMD5> mDeleteList = new ArrayList<RawContactMD5>();

    /**
     * Fetches one page synchronously with a fresh listener, which is told to clear the cursor on
     * error. The boolean from getResult is not used, so the loop goes only by the page object the
     * task parsed, which may be null.
     */
    private ContactsSOPList getSOPData(int index) {
        ContactNetTaskListener listener = new ContactNetTaskListener();
        listener.setClearCursorIfError();
        ContactSOPListNetTask task = new ContactSOPListNetTask("contacts", "getsoplist", null);
        // Page indexes start at 1.
        task.addParameter("index", Integer.toString(index));
        NetTaskClient.getInstance().sendSyncNetTask(task, listener);
        ContactsSOPList list = ((ContactSOPListNetTask) listener.getNetTask()).getSoplit();
        PimUtil.getResult(listener.getNetTaskResponse(), list, true, true);
        return list;
    }

    @Override
    public void start() {
        super.start();
        int index = 1;
        // The first page is always requested, and later pages only while the previous one had
        // hasMore. Example: hasMore true, true, false means three requests, leaving index at 4. A
        // null page ends the loop.
        while (index == 1 || (mSOPList != null && mSOPList.hasMore)) {
            ContactSyncManager.checkCancel(TAG, true);
            mSOPList = getSOPData(index);
            // The step total is registered once, from the first page's total.
            if (index == 1 && mSOPList != null) {
                ContactSyncManager.getInstance().addTask(6, mSOPList.total);
            }
            index++;
            // A page with nothing in it skips process but does not stop the loop if hasMore is
            // set.
            if (mSOPList != null && mSOPList.getAllSize() > 0) {
                process();
                // Progress advances by the number of contacts in this page.
                ContactSyncManager.getInstance().setTaskProgress(6, mSOPList.getAllSize());
            }
        }
    }

    @Override
    public void process() {
        super.process();
        ContentResolver cr = ServiceLocator.getInstance().get(IConfig.class).getApplicationContext()
                .getContentResolver();
        // These counters are shared with EndProcessor, which sums them to decide whether the sync
        // changed anything.
        SyncResults.SyncResult result = ContactSyncManager.getInstance().getResults().Contact;
        try {
            // Within a page, adds are applied first, then updates, then deletes.
            for (Contact contact : mSOPList.listAdd) {
                // Cancellation is checked before each contact, so a cancel lands between contacts,
                // never inside one contact's batch.
                ContactSyncManager.checkCancel(TAG, true);
                // The new local raw-contact id replaces luid before toMD5 copies it, so the add
                // record carries the phone's id.
                contact.luid = insert(cr, contact);
                mAddList.add(toMD5(contact));
                result.client_add++;
            }
            for (Contact contact : mSOPList.listUpdate) {
                ContactSyncManager.checkCancel(TAG, true);
                update(cr, contact);
                mUpdateList.add(toMD5(contact));
                result.client_update++;
            }
            for (Contact contact : mSOPList.listDelete) {
                ContactSyncManager.checkCancel(TAG, true);
                // Deletes by raw-contact id. The affected-row count is not checked, so an id with
                // no matching row still counts as a delete.
                cr.delete(Constant.CONTACT_URI, RawContacts._ID + "=?", new String[] {contact.luid});
                mDeleteList.add(toMD5(contact));
                result.client_delete++;
            }
        } catch (SyncWriteDBException e) {
            // A write exception raised inside the loop passes through unchanged, keeping its own
            // code.
            throw e;
        } catch (Exception e) {
            // Any other failure, including a failed batch, is logged and replaced by a
            // SyncWriteDBException with code 60002. The original is not attached as its cause.
            BaiduLogUtil.printException(e);
            SyncWriteDBException exception = new SyncWriteDBException();
            exception.errorCode = 60002;
            throw exception;
        }
    }

    /**
     * Copies only the local id, the server id and the photo url of the contact.
     */
    private static RawContactMD5 toMD5(Contact contact) {
        RawContactMD5 md5 = new RawContactMD5();
        md5.luid = contact.luid;
        md5.guid = contact.guid;
        md5.hurl = contact.hurl;
        return md5;
    }

    /**
     * Inserts the raw contact and its data rows; returns its new local id.
     */
    private String insert(ContentResolver cr, Contact contact) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A null account name and type create the raw contact outside any account. This insert is
        // operation 0, which the data rows refer back to.
        ops.add(ContentProviderOperation.newInsert(Constant.CONTACT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
        // A null raw id makes every data row use a back reference to operation 0.
        addDataOps(ops, contact, null);
        ContentProviderResult[] results = cr.applyBatch(ContactsContract.AUTHORITY, ops);
        // results[0] belongs to the raw-contact insert because it was added first. The last path
        // segment of its uri is the new id.
        return String.valueOf(ContentUris.parseId(results[0].uri));
    }

    /**
     * Replaces every data row but the photo.
     */
    private void update(ContentResolver cr, Contact contact) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Old data rows are deleted in the same batch before the new ones are inserted, so rows
        // are not duplicated. The photo row is excluded, so the current photo survives.
        ops.add(ContentProviderOperation.newDelete(Constant.CONTACT_DATA_URI)
                .withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "!=?",
                        new String[] {contact.luid, Photo.CONTENT_ITEM_TYPE}).build());
        addDataOps(ops, contact, contact.luid);
        cr.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private static ContentProviderOperation.Builder newData(String rawId, String mime) {
        ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Constant.CONTACT_DATA_URI)
                .withValue(Data.MIMETYPE, mime);
        // Without a known id, RAW_CONTACT_ID is filled from the result of operation 0 when the
        // batch runs.
        return rawId == null ? b.withValueBackReference(Data.RAW_CONTACT_ID, 0) : b.withValue(Data.RAW_CONTACT_ID,
                rawId);
    }

    private void addDataOps(List<ContentProviderOperation> ops, Contact c, String rawId) {
        // A name row is always written, even when every name field is null.
        ops.add(newData(rawId, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, c.displayName)
                .withValue(StructuredName.GIVEN_NAME, c.firstName).withValue(StructuredName.FAMILY_NAME, c.lastName)
                .withValue(StructuredName.MIDDLE_NAME, c.middleName).withValue(StructuredName.PREFIX, c.prefix)
                .withValue(StructuredName.SUFFIX, c.suffix).build());
        if (c.mapPhoneList != null) {
            for (HashMap<String, String> m : c.mapPhoneList) {
                ops.add(newData(rawId, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, m.get(Contact.Params.NUM))
                        .withValue(Phone.TYPE, phoneType(m.get(Contact.Params.TYPE))).build());
            }
        }
        if (c.mapEmailList != null) {
            for (HashMap<String, String> m : c.mapEmailList) {
                String t = m.get(Contact.Params.TYPE);
                ops.add(newData(rawId, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, m.get(Contact.Params.MA))
                        .withValue(Email.TYPE, Contact.Params.EMAIL_H.equals(t) ? Email.TYPE_HOME
                                : Contact.Params.EMAIL_W.equals(t) ? Email.TYPE_WORK : Email.TYPE_OTHER).build());
            }
        }
        if (c.mapWebSiteList != null) {
            for (HashMap<String, String> m : c.mapWebSiteList) {
                String t = m.get(Contact.Params.TYPE);
                ops.add(newData(rawId, Website.CONTENT_ITEM_TYPE).withValue(Website.URL, m.get(Contact.Params.URL))
                        .withValue(Website.TYPE, Contact.Params.WS_H.equals(t) ? Website.TYPE_HOME
                                : Contact.Params.WS_W.equals(t) ? Website.TYPE_WORK : Website.TYPE_OTHER).build());
            }
        }
        if (c.mapImList != null) {
            for (HashMap<String, String> m : c.mapImList) {
                // The IM handle is written with its protocol mapped by imProtocol.
                ops.add(newData(rawId, Im.CONTENT_ITEM_TYPE).withValue(Im.DATA, m.get(Contact.Params.IM_NUM))
                        .withValue(Im.PROTOCOL, imProtocol(m.get(Contact.Params.IM_PRT))).build());
            }
        }
        if (c.mapStructuredPostalList != null) {
            for (HashMap<String, String> m : c.mapStructuredPostalList) {
                String t = m.get(Contact.Params.TYPE);
                ops.add(newData(rawId, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.FORMATTED_ADDRESS, m.get(Contact.Params.FOMATTED_ADDRESS))
                        .withValue(StructuredPostal.STREET, m.get(Contact.Params.STREET))
                        .withValue(StructuredPostal.CITY, m.get(Contact.Params.CITY))
                        .withValue(StructuredPostal.REGION, m.get(Contact.Params.PROVINCE))
                        .withValue(StructuredPostal.POSTCODE, m.get(Contact.Params.ZIP))
                        .withValue(StructuredPostal.COUNTRY, m.get(Contact.Params.COUNTRY))
                        .withValue(StructuredPostal.NEIGHBORHOOD, m.get(Contact.Params.NEIGHBORHOOD))
                        .withValue(StructuredPostal.TYPE, Contact.Params.ADDR_H.equals(t) ? StructuredPostal.TYPE_HOME
                                : Contact.Params.ADDR_W.equals(t) ? StructuredPostal.TYPE_WORK
                                        : StructuredPostal.TYPE_OTHER).build());
            }
        }
        if (c.mapOrganizationList != null) {
            for (HashMap<String, String> m : c.mapOrganizationList) {
                ops.add(newData(rawId, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.COMPANY, m.get(Contact.Params.NAME))
                        .withValue(Organization.TITLE, m.get(Contact.Params.TITLE))
                        .withValue(Organization.DEPARTMENT, m.get(Contact.Params.DEP))
                        .withValue(Organization.OFFICE_LOCATION, m.get(Contact.Params.LOC))
                        .withValue(Organization.JOB_DESCRIPTION, m.get(Contact.Params.JOB_DESCRIPTION))
                        .withValue(Organization.SYMBOL, m.get(Contact.Params.SYMBOL))
                        .withValue(Organization.PHONETIC_NAME, m.get(Contact.Params.PHONETIC_NAME))
                        .withValue(Organization.TYPE, Contact.Params.ORG_C.equals(m.get(Contact.Params.TYPE))
                                ? Organization.TYPE_WORK : Organization.TYPE_OTHER).build());
            }
        }
        if (c.mapEventList != null) {
            for (HashMap<String, String> m : c.mapEventList) {
                String t = m.get(Contact.Params.TYPE);
                ops.add(newData(rawId, Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, m.get(Contact.Params.TIME))
                        .withValue(Event.TYPE, Contact.Params.EVENT_BIRTH.equals(t) ? Event.TYPE_BIRTHDAY
                                : Contact.Params.EVENT_YEAR.equals(t) ? Event.TYPE_ANNIVERSARY : Event.TYPE_OTHER)
                        .build());
            }
        }
        if (c.mapRelationList != null) {
            for (HashMap<String, String> m : c.mapRelationList) {
                int type = Relation.TYPE_CUSTOM;
                try {
                    // The type string is used as the platform's integer type code. A missing value
                    // or non-number throws NumberFormatException and leaves TYPE_CUSTOM; for
                    // example "abc" gives TYPE_CUSTOM.
                    type = Integer.parseInt(m.get(Contact.Params.TYPE));
                } catch (NumberFormatException e) {
                    // kept as a custom relation
                }
                ops.add(newData(rawId, Relation.CONTENT_ITEM_TYPE).withValue(Relation.NAME, m.get(Contact.Params.R))
                        .withValue(Relation.TYPE, type).build());
            }
        }
        if (c.mapNickNameList != null) {
            for (String n : c.mapNickNameList) {
                // Nicknames are written even when empty or null, unlike notes.
                ops.add(newData(rawId, Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, n).build());
            }
        }
        if (c.mapNoteList != null) {
            for (String n : c.mapNoteList) {
                // Null or empty notes are skipped, so no blank note rows are created.
                if (!TextUtils.isEmpty(n)) {
                    ops.add(newData(rawId, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, n).build());
                }
            }
        }
    }

    private static int phoneType(String type) {
        // Each constant is the receiver of equals, so a null type falls through safely.
        if (Contact.Params.TEL_C.equals(type)) {
            return Phone.TYPE_MOBILE;
        } else if (Contact.Params.TEL_CW.equals(type)) {
            return Phone.TYPE_WORK_MOBILE;
        } else if (Contact.Params.TEL_H.equals(type)) {
            return Phone.TYPE_HOME;
        } else if (Contact.Params.TEL_F.equals(type)) {
            return Phone.TYPE_WORK;
        } else if (Contact.Params.TEL_FH.equals(type)) {
            return Phone.TYPE_FAX_HOME;
        } else if (Contact.Params.TEL_FW.equals(type)) {
            return Phone.TYPE_FAX_WORK;
        } else if (Contact.Params.TEL_P.equals(type)) {
            return Phone.TYPE_PAGER;
        } else if (Contact.Params.TEL_TEL.equals(type)) {
            return Phone.TYPE_MAIN;
        }
        // A null or unknown phone type becomes TYPE_OTHER.
        return Phone.TYPE_OTHER;
    }

    private static int imProtocol(String protocol) {
        if (Contact.Params.IM_QQ.equals(protocol)) {
            return Im.PROTOCOL_QQ;
        } else if (Contact.Params.IM_MSN.equals(protocol)) {
            return Im.PROTOCOL_MSN;
        } else if (Contact.Params.IM_GTALK.equals(protocol)) {
            return Im.PROTOCOL_GOOGLE_TALK;
        } else if (Contact.Params.IM_SKYPE.equals(protocol)) {
            return Im.PROTOCOL_SKYPE;
        } else if (Contact.Params.IM_ICQ.equals(protocol)) {
            return Im.PROTOCOL_ICQ;
        } else if (Contact.Params.IM_AIM.equals(protocol)) {
            return Im.PROTOCOL_AIM;
        } else if (Contact.Params.IM_YAH.equals(protocol)) {
            return Im.PROTOCOL_YAHOO;
        } else if (Contact.Params.IM_JABBER.equals(protocol)) {
            return Im.PROTOCOL_JABBER;
        }
        // A null or unknown protocol becomes PROTOCOL_CUSTOM.
        return Im.PROTOCOL_CUSTOM;
    }

    @Override
    public Object[] getData() {
        // The lists are returned in a fixed order: added, then updated, then deleted.
        return new Object[] {mAddList, mUpdateList, mDeleteList};
    }
}
