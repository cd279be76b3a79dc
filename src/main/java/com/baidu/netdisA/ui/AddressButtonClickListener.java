/*
 * Selects an address button when it is tapped: pending input is first committed as a button, the
 * previously selected button gets its unselected background back, and the tapped one gets a
 * selected background, each picked by whether its address is marked valid.
 */
package com.baidu.netdisA.ui;

import android.view.View;
import android.widget.Button;

class AddressButtonClickListener implements View.OnClickListener{
    final AddressBox addressBox;
    AddressButtonClickListener(AddressBox addressBox){
        this.addressBox = addressBox;
    }

    @Override
    public void onClick(View v) {

        addressBox.addInput2Button();


        // -1 means no button is selected yet, so there is no old background to restore.
        if (addressBox.mSelectedButton != -1) {
            if (addressBox.mIsAllAddressValid.get(addressBox.mSelectedButton)) {
                addressBox.mButtons.get(addressBox.mSelectedButton).setBackgroundDrawable(
                        addressBox.mContext.getResources().getDrawable(2130838161)
                );
            } else {
                addressBox.mButtons.get(addressBox.mSelectedButton).setBackgroundDrawable(
                        addressBox.mContext.getResources().getDrawable(2130838163)
                );
            }
        }
        // The tapped button's position in mButtons also indexes mIsAllAddressValid, so the two
        // lists must stay aligned.
        addressBox.mSelectedButton = addressBox.mButtons.indexOf((Button) v);

        if (addressBox.mIsAllAddressValid.get(addressBox.mSelectedButton)) {
            ((Button) v).setBackgroundDrawable(
                    addressBox.mContext.getResources().getDrawable(2130838162)
            );
        } else {
            ((Button) v).setBackgroundDrawable(
                    addressBox.mContext.getResources().getDrawable(2130838164)
            );
        }

        addressBox.setCursorVisible(false);
    }
}
