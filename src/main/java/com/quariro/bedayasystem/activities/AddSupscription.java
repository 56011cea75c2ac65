/*
 * Hosts a three-step subscription flow in one frame: a subscription list, then a speed list for
 * the chosen subscription, then the form for a new subscription. The activity receives the adapter
 * and fragment callbacks and swaps the fragment in the frame on each one. It passes the chosen IDs
 * forward as fragment arguments. Each fragment is created once in init and reused, so going back
 * shows the same instance.
 */
package com.quariro.bedayasystem.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.adapter.adapter_speed;
import com.quariro.bedayasystem.adapter.adapter_subscription;
import com.quariro.bedayasystem.fragments.fragment_navigation.frg_Add_subscription;
import com.quariro.bedayasystem.fragments.fragment_navigation.frg_add_new_subscription;
import com.quariro.bedayasystem.fragments.fragment_navigation.frg_speed;

public class AddSupscription extends AppCompatActivity implements adapter_subscription.Interface_goNext, adapter_speed.Click_Speed, frg_speed.Interface_BackSpeed, frg_add_new_subscription.Interface_back_subscribe {
    frg_Add_subscription addSubscription;
    frg_speed frgSpeed;
    frg_add_new_subscription frg_add_new_subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supscription);

        init();
    }

    private void init() {


        addSubscription = new frg_Add_subscription();
        frgSpeed = new frg_speed();
        frg_add_new_subscription = new frg_add_new_subscription();

        // The back callbacks are wired once here; the speed and form fragments call them to return
        // to the previous step.
        frgSpeed.setListener(this);
        frg_add_new_subscription.setListner(this);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // No transaction is added to the back stack, so the system Back button leaves the activity
        // rather than stepping back; the back callbacks below do that instead.
        beginTransaction.replace(R.id.frameAddSubscrip, addSubscription);
        beginTransaction.commit();


    }

    @Override
    public void clickItem(String id) {
        // Click on Item and  goNext to frg Speed & make argument to send
        Bundle bundle = new Bundle();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();

        bundle.putString("id_sub", id);
        // Each item click gives the speed fragment a fresh bundle with the selected subscription
        // under id_sub.
        frgSpeed.setArguments(bundle);

        beginTransaction.replace(R.id.frameAddSubscrip, frgSpeed);

        beginTransaction.commit();


    }

    /**
     * The third value, named id_price, is passed on under the key price together with the provider
     * and package IDs.
     */
    @Override
    public void click_item(String id_serv, String id_subs, String id_price) {
        Bundle bundle = new Bundle();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();


        bundle.putString("ServiecProviderId", id_serv);
        bundle.putString("ServicePackageId", id_subs);
        bundle.putString("price", id_price);

        frg_add_new_subscription.setArguments(bundle);

        beginTransaction.replace(R.id.frameAddSubscrip, frg_add_new_subscription);

        beginTransaction.commit();


    }

    /**
     * Returns to the first list, reusing the original instance.
     */
    @Override
    public void backSpeed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.frameAddSubscrip, addSubscription);
        beginTransaction.commit();
    }

    /**
     * Goes back to the speed list, which still holds the arguments from the last clickItem, so it
     * shows the same subscription's speeds.
     */
    @Override
    public void back_subscripe() {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.frameAddSubscrip, frgSpeed);
        beginTransaction.commit();
    }
}
