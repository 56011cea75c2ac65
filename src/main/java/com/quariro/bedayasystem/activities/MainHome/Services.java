/*
 * Builds the services screen: a single-column list of category tiles, each opening the category's
 * own screen when tapped. onCreate applies the saved language first, then sets the layout, wires
 * the bottom navigation bar, fills the list and hooks the toolbar back arrow. The tiles come from
 * getAllItemList. It reads the stored set of privilege keys and, for each key, counts it against a
 * category when the entry's id belongs to that category and its flag is "false". Clicks arrive
 * through the adapter's Click_Item callback and are matched by the localized tile title. Every
 * navigation clears the current task before starting the target screen.
 */
package com.quariro.bedayasystem.activities.MainHome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.AddSupscription;
import com.quariro.bedayasystem.activities.AirCharge.category_airCharge;
import com.quariro.bedayasystem.activities.BookingTickets.TicketsCategory;
import com.quariro.bedayasystem.activities.BuyLines.CateogryBuyLines;
import com.quariro.bedayasystem.activities.Channels.ChanelCategory;
import com.quariro.bedayasystem.activities.ChargeCards.category_chargeCard;
import com.quariro.bedayasystem.activities.CompanyInvoices.CompanyInvoice;
import com.quariro.bedayasystem.activities.Donation.Donation2;
import com.quariro.bedayasystem.activities.Donation.Donations;
import com.quariro.bedayasystem.activities.FinancialTransaction.Financial_transactions_category;
import com.quariro.bedayasystem.activities.FinancialTransaction.OneCardInquiry;
import com.quariro.bedayasystem.activities.GeneralFacilities.GeneralFacilitiesCategory;
import com.quariro.bedayasystem.activities.Gigat.AddGigatEnquiry;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServiceCategory;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Insurances.CategoryInsurances;
import com.quariro.bedayasystem.activities.InternetBills.Internet_bills_categories;
import com.quariro.bedayasystem.activities.LandPhone.CategoryLandPhone;
import com.quariro.bedayasystem.activities.Mobile_bills;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePayment;
import com.quariro.bedayasystem.activities.Performa.PerformaInquiry;
import com.quariro.bedayasystem.activities.Products.RequestProducts;
import com.quariro.bedayasystem.activities.ScholasticExpenses.CategoryScholasticExpenses;
import com.quariro.bedayasystem.activities.SellerService.SellerServiceCategory;
import com.quariro.bedayasystem.activities.Setting.CategorySettings;
import com.quariro.bedayasystem.activities.administrative_services;
import com.quariro.bedayasystem.adapter.adapter_recycle_home;
import com.quariro.bedayasystem.model.HomeModel;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as its own click listener for the list adapter, so click(String) receives the title of the
 * tapped tile rather than a position.
 */
public class Services extends AppCompatActivity implements adapter_recycle_home.Click_Item {
    RecyclerView recycle_home;
    Toolbar toolbar;
    adapter_recycle_home adapter;
    /**
     * Tile models in display order; the adapter is built on this list, and click relies on each
     * model's title being one of the same string resources.
     */
    ArrayList<HomeModel> homeModel;
    /**
     * Locale built from the stored language code and set as the default, so resource lookups in
     * this screen use it.
     */
    Locale locale;
    /**
     * Created in assign before getData runs. getAllItemList reads each privilege entry's flag and
     * id through it, so it must exist before the list is built.
     */
    progressDialog p;
    /**
     * Scratch fields for the privilege entry currently being checked; each loop pass in
     * getAllItemList overwrites both.
     */
    String Turn,serviceID;
    /**
     * One counter per category, counting its entries whose flag is "false". Each starts at 0 for a
     * new activity instance, and each is compared against the number of ids its category lists.
     */
    int checkAirCharge=0,checkChargeCards=0,checkLandPhone=0,checkInternetBills=0
    ,checkMobileBills=0,checkDonations=0,checkAdministrative=0,checkAdvertisement=0,checkFinancial=0
    ,checkChannels=0,checkBuyLines=0,checkDonations2s=0,checkFacilities=0,checkExpense=0,checkInsurances=0
    ,checkPerforma=0,checkGigat=0,checkCompanyInvoice=0,checkOneCard=0,checkOnlinePayment=0,checkTickets=0
    ,checkGovernmentService=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language must be applied before setContentView, otherwise the inflated layout and
        // any strings read while building the tiles would come from the previous configuration.
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_services);
        // The saved state is handed to the navigation view here so it can restore its own
        // selection; it runs before init, which builds the list.
        set_Bottom_Nav(savedInstanceState);
        init();
        // Runs after init because the toolbar listener needs the toolbar found there.
        onClick();
    }
    private void init(){
        recycle_home=findViewById(R.id.recycle_home);
        toolbar=findViewById(R.id.toolbar_services);
        // Kept after both findViewById calls, since assign reads the toolbar and getData sets up
        // the RecyclerView.
        assign();
    }
    private void assign(){
        // Must come before getData, which reads privilege entries through p while it counts
        // disabled services.
        p=new progressDialog(Services.this);
        // Only "en" gets the left-pointing arrow; any other stored code, including the "ar"
        // default, gets the right-pointing one.
        if (getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        // Building the list here means the tile set is fixed when the screen is created; flag
        // changes appear only when the activity is recreated.
        getData();
    }
    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Services.this, Home.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so Home becomes the
                // only screen and back from there does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
    private void getData(){
        homeModel=getAllItemList();
        // A span count of 1 makes the grid behave as a plain vertical list with one tile per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getApplicationContext(),1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycle_home.setLayoutManager(layoutManager);
        adapter=new adapter_recycle_home(this,homeModel);
        recycle_home.setAdapter(adapter);
        // The listener is set after setAdapter; taps are delivered to click(String) on this
        // activity.
        adapter.setlistner(this);


    }

    // A category is hidden only when every one of its services is turned off
    private ArrayList<HomeModel> getAllItemList(){
        // Tiles are appended in a fixed order below, so the screen order follows the order of the
        // if blocks, not the order of the preference entries.
        ArrayList<HomeModel> homeModels = new ArrayList<>();
        // Comes back empty when nothing is stored. Then no counter moves and every tile is shown.
        ArrayList<String> listFromPreference = getListFromPreference();
        // Each stored key is looked at once. The keys come from a Set, so the same key is never
        // counted twice, and their order does not change any count.
        for (int i = 0; i < listFromPreference.size(); i++) {
            // The flag is compared with the literal "false"; any other value, "true" included,
            // leaves every counter unchanged.
            Turn = p.getString(listFromPreference.get(i));
            // The id is compared as text against each category's fixed list of ids, so "07" would
            // not match "7".
            serviceID= p.getInt(listFromPreference.get(i));
            // Air charging has 7 ids. If all seven entries carry "false", checkAirCharge reaches 7
            // and the tile is left out below.
            if ((serviceID.equals("7") || serviceID.equals("37")||
                    serviceID.equals("39")|| serviceID.equals("38")||
                    serviceID.equals("26")|| serviceID.equals("40")
                    || serviceID.equals("41"))&& Turn.equals("false")) {
                    checkAirCharge++;
                }

            // Each category test is a separate if, so an id that appeared in two lists would raise
            // both counters.
            if ((serviceID.equals("10") || serviceID.equals("42")||
                    serviceID.equals("43")|| serviceID.equals("44")) && Turn.equals("false")) {
                checkChargeCards++;
            }
            if ((serviceID.equals("1") || serviceID.equals("78")) &&Turn.equals("false")) {
                checkLandPhone++;
            }
            // Internet bills cover 13 ids, matching the 13 used in the check that decides whether
            // the tile is shown.
            if ((serviceID.equals("36") || serviceID.equals("8")||
                    serviceID.equals("3")|| serviceID.equals("2")||
                    serviceID.equals("33")|| serviceID.equals("31")
                    || serviceID.equals("125")|| serviceID.equals("126")||
                    serviceID.equals("129")|| serviceID.equals("34")
                    || serviceID.equals("195")|| serviceID.equals("211")|| serviceID.equals("196"))&& Turn.equals("false")) {
                checkInternetBills++;
            }
            if ((serviceID.equals("4") || serviceID.equals("5")||
                    serviceID.equals("6")|| serviceID.equals("71")||
                    serviceID.equals("109")) && Turn.equals("false")) {
                checkMobileBills++;
            }
            // Donations cover 17 ids: 28, 29, 30 and 169 through 182.
            if (( serviceID.equals("28") || serviceID.equals("29")||
                    serviceID.equals("30")|| serviceID.equals("169")||
                    serviceID.equals("170")|| serviceID.equals("171")
                    || serviceID.equals("172")|| serviceID.equals("173")||
                    serviceID.equals("174")|| serviceID.equals("175")
                    || serviceID.equals("176")|| serviceID.equals("177")
                    || serviceID.equals("178")|| serviceID.equals("179")
                    || serviceID.equals("180")|| serviceID.equals("181")
                    || serviceID.equals("182")) && Turn.equals("false")) {
                checkDonations++;
            }

            // Administrative services cover 11 ids, 11 to 22 without 17.
            if ((serviceID.equals("11") || serviceID.equals("12")||
                    serviceID.equals("13")|| serviceID.equals("14")||
                    serviceID.equals("15")|| serviceID.equals("16")
                    || serviceID.equals("18")|| serviceID.equals("19")||
                    serviceID.equals("20")|| serviceID.equals("21")
                    || serviceID.equals("22")) && Turn.equals("false")) {
                checkAdministrative++;
            }

            // Counted like the others, but no tile below uses this counter, so it does not change
            // the list.
            if ((serviceID.equals("23") || serviceID.equals("24")) && Turn.equals("false")) {
                checkAdvertisement++;
            }
            if ((serviceID.equals("127") || serviceID.equals("216"))&& Turn.equals("false")) {
                checkChannels++;
            }
            // Financial transactions cover 10 ids here, and the tile check below compares against
            // 10.
            if (( serviceID.equals("73") || serviceID.equals("74")
                    || serviceID.equals("75")|| serviceID.equals("79")||
                    serviceID.equals("77")|| serviceID.equals("164")
                    || serviceID.equals("204")|| serviceID
                    .equals("236")|| serviceID.equals("340")|| serviceID.equals("363")) && Turn.equals("false")) {
                checkFinancial++;
            }

            if ((serviceID.equals("25") || serviceID.equals("232")||
                    serviceID.equals("234")) && Turn.equals("false")) {
                checkFacilities++;
            }


            // Online payment covers 15 ids: 237 to 239, 247 to 257, and 421.
            if (( serviceID.equals("237") || serviceID.equals("238")||
                    serviceID.equals("239")|| serviceID.equals("247")||
                    serviceID.equals("248")|| serviceID.equals("249")
                    || serviceID.equals("250")|| serviceID.equals("251")||
                    serviceID.equals("252")|| serviceID.equals("253")
                    || serviceID.equals("254")|| serviceID.equals("255")
                    || serviceID.equals("256")|| serviceID.equals("257")|| serviceID.equals("421"))&& Turn.equals("false")) {
                checkOnlinePayment++;
            }

            // Categories with a single id are hidden as soon as that one entry is turned off.
            if ((serviceID.equals("76")) && Turn.equals("false")) {
                checkCompanyInvoice++;
            }
            if ((serviceID.equals("35")) && Turn.equals("false")) {
                checkGigat++;
            }
            if ((serviceID.equals("60")) && Turn.equals("false")) {
                checkPerforma++;
            }
            if ((serviceID.equals("183")) && Turn.equals("false")) {
                checkDonations2s++;
            }
            // Scholastic expenses cover 5 ids, matching the 5 in the tile check.
            if (( serviceID.equals("217")|| serviceID.equals("258")|| serviceID.equals("293")|| serviceID.equals("322")|| serviceID.equals("360"))
                    && Turn.equals("false")) {
                checkExpense++;
            }
            if (( serviceID.equals("220")|| serviceID.equals("419"))
                    && Turn.equals("false")) {
                checkInsurances++;
            }
            if (( serviceID.equals("27"))&& Turn.equals("false")) {
                checkOneCard++;
            }
            if (( serviceID.equals("191"))&& Turn.equals("false")) {
                checkBuyLines++;
            }

            // Tickets cover 7 ids, 240 to 246.
            if (( serviceID.equals("240")|| serviceID.equals("241")||
                    serviceID.equals("242")|| serviceID.equals("243")||
                    serviceID.equals("244")|| serviceID.equals("245")
                    || serviceID.equals("246"))&& Turn.equals("false")) {
                checkTickets++;
            }

            if (( serviceID.equals("369"))&& Turn.equals("false")) {
                checkGovernmentService++;
            }
        }
        // A tile is left out only when its counter equals the category's id count exactly. For
        // example, with 6 of the 7 air-charging entries turned off the count is 6 and the tile
        // still appears.
        if (checkAirCharge!=7){
            homeModels.add(new HomeModel(getResources().getString(R.string.Air_charging), R.drawable.black_air));
        }
        if (checkChargeCards!=4){
            homeModels.add(new HomeModel(getResources().getString(R.string.Shipping_Cards), R.drawable.black_cards));
        }
        if (checkLandPhone!=2){
            homeModels.add(new HomeModel(getResources().getString(R.string.billMisrEtislat), R.drawable.black_telephone));
        }
        // Internet bills: hidden only when all 13 entries counted above are "false".
        if (checkInternetBills!=13){
            homeModels.add(new HomeModel(getResources().getString(R.string.internet_bills), R.drawable.black_internet));
        }
        if (checkMobileBills!=5){
            homeModels.add(new HomeModel(getResources().getString(R.string.mobile_bills), R.drawable.black_phone));
        }
        // Added with no counter check, so this tile shows whatever the privilege entries say.
        homeModels.add(new HomeModel(getResources().getString(R.string.add_subscription), R.drawable.black_subinternet));
        if (checkChannels!=2){
            homeModels.add(new HomeModel(getResources().getString(R.string.channels), R.drawable.black_television));
        }
        if (checkOneCard!=1){
            homeModels.add(new HomeModel(getResources().getString(R.string.OneCard), R.drawable.black_onecard));
        }
        // Donations: hidden only when all 17 listed ids are "false".
        if (checkDonations!=17){
            homeModels.add(new HomeModel(getResources().getString(R.string.Donations), R.drawable.black_donation));
        }
        if (checkAdministrative!=11){
            homeModels.add(new HomeModel(getResources().getString(R.string.administrative_Development_Services), R.drawable.government));
        }

        if (checkDonations2s!=1){
            homeModels.add(new HomeModel(getResources().getString(R.string.donation2), R.drawable.black_donation));
        }
        if (checkGigat!=1){
            homeModels.add(new HomeModel(getResources().getString(R.string.add_gigat), R.drawable.black_gigat));
        }
        if (checkFinancial!=10){
            homeModels.add(new HomeModel(getResources().getString(R.string.Financial_transactions), R.drawable.black_financial));
        }
        if (checkFacilities!=3){
            homeModels.add(new HomeModel(getResources().getString(R.string.generalFacilites), R.drawable.black_elect));
        }
        // The request-products tile is also added unconditionally.
        homeModels.add(new HomeModel(getResources().getString(R.string.reqProduct), R.drawable.product));
        if (checkPerforma!=1){
            homeModels.add(new HomeModel(getResources().getString(R.string.performa), R.drawable.performa));
        }
        if (checkCompanyInvoice!=1){
            homeModels.add(new HomeModel(getResources().getString(R.string.companyInvoices), R.drawable.black_financial));
        }
        if (checkBuyLines!=1){
            homeModels.add(new HomeModel(getResources().getString(R.string.buyNewLine), R.drawable.sim));
        }
        if (checkExpense!=5){
            homeModels.add(new HomeModel(getResources().getString(R.string.ScholasticExpenses), R.drawable.payment_school));
        }
        if (checkInsurances!=2){
            homeModels.add(new HomeModel(getResources().getString(R.string.Insurances), R.drawable.house));
        }
        // Online payment: hidden only at exactly 15 turned-off entries.
        if (checkOnlinePayment!=15){
            homeModels.add(new HomeModel(getResources().getString(R.string.onlinePayment), R.drawable.pay));
        }
        if (checkTickets!=7){
            homeModels.add(new HomeModel(getResources().getString(R.string.tickets), R.drawable.ticket));
        }
        if (checkGovernmentService!=1){
            homeModels.add(new HomeModel(getResources().getString(R.string.PaymentGovernmentServices), R.drawable.black_service));
        }

        // Returns a new list each call. The counters are fields and are not reset here, so calling
        // this twice on the same instance would add to the earlier counts.
        return homeModels;


    }
    /**
     * Converts the stored string set into a list so getAllItemList can loop over it by index.
     */
    public ArrayList<String> getListFromPreference() {
        // Null is passed as the default, so a missing key is told apart from a stored empty set by
        // the check below.
        Set<String> set = getSharedPreferences("pref_privilage", MODE_PRIVATE).getStringSet("arr_priviliage", null);
        // Copying into a new ArrayList leaves the Set returned by SharedPreferences unmodified.
        if (set != null) {
            return new ArrayList<>(set);
        }
        // No stored privileges gives an empty list, which leaves every category visible.
        return new ArrayList<>();
    }
    @Override
    public void click(String title) {
        // Titles are compared with the same string resources used to build the tiles. Both are
        // read under the locale set in onCreate, so they match as long as the language does not
        // change between building the list and the tap.
        if(title.equals(getResources().getString(R.string.Air_charging))){
            Intent intent=new Intent(Services.this, category_airCharge.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if(title.equals(getResources().getString(R.string.Shipping_Cards))){
            Intent intent=new Intent(Services.this, category_chargeCard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if (title.equals(getResources().getString(R.string.billMisrEtislat))){
            Intent intent = new Intent(this, CategoryLandPhone.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.internet_bills))){
            Intent intent = new Intent(this, Internet_bills_categories.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if (title.equals(getResources().getString(R.string.mobile_bills))){
            Intent intent = new Intent(this, Mobile_bills.class);
            // Only the mobile-bills screen gets an extra; it passes "keyCheck" as the string
            // "false".
            intent.putExtra("keyCheck", "false");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if (title.equals(getResources().getString(R.string.add_subscription))){
            Intent intent = new Intent(this, AddSupscription.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if (title.equals(getResources().getString(R.string.channels))){
            Intent intent = new Intent(this, ChanelCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.OneCard))){
            Intent intent = new Intent(this, OneCardInquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.Donations))){
            Intent intent = new Intent(this, Donations.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        else if (title.equals(getResources().getString(R.string.donation2))){
            Intent intent = new Intent(this, Donation2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.administrative_Development_Services))){
            Intent intent = new Intent(this, administrative_services.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.add_gigat))){
            Intent intent = new Intent(this, AddGigatEnquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.Financial_transactions))){
            Intent intent = new Intent(this, Financial_transactions_category.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.generalFacilites))){
            Intent intent = new Intent(this, GeneralFacilitiesCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.reqProduct))){
            Intent intent = new Intent(this, RequestProducts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.performa))){
            Intent intent = new Intent(this, PerformaInquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.companyInvoices))){
            Intent intent = new Intent(this, CompanyInvoice.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.buyNewLine))){
            Intent intent = new Intent(this, CateogryBuyLines.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        else if (title.equals(getResources().getString(R.string.ScholasticExpenses))){
            Intent intent = new Intent(this, CategoryScholasticExpenses.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.Insurances))){
            Intent intent = new Intent(this, CategoryInsurances.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.onlinePayment))){
            Intent intent = new Intent(this, CategoryOnlinePayment.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.tickets))){
            Intent intent = new Intent(this, TicketsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (title.equals(getResources().getString(R.string.PaymentGovernmentServices))){
            Intent intent = new Intent(this, GovernmentServiceCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }


    /**
     * Sets up the bottom bar: two side items and a centre button. Side items are told apart only
     * by index, 0 for the first added and 1 for the second.
     */
    public void set_Bottom_Nav(Bundle savedInstanceState) {
        // SpaceNav
        SpaceNavigationView spaceNavigationView = findViewById(R.id.space);
        // Has to run before items are added so the view can restore its previous state from the
        // bundle.
        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        // Added first, so it is index 0; any index other than 1 opens the settings category.
        spaceNavigationView.addSpaceItem(new SpaceItem("", R.drawable.settings));
        spaceNavigationView.addSpaceItem(new SpaceItem("",  R.drawable.ageent));
        // getColor(int) on Resources reads the color with no theme passed.
        spaceNavigationView.setCentreButtonColor(getResources().getColor(R.color.black2));
        spaceNavigationView.setCentreButtonIcon(R.drawable.address);
        spaceNavigationView.setActiveCentreButtonIconColor(getResources().getColor(R.color.white2));
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                // The centre button restarts this same screen in a cleared task, which also
                // rebuilds the tile list from the current privilege entries.
                Intent intent = new Intent(Services.this, Services.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // Logs every side-item tap at error level with the tapped index.
                Log.e( "** index",itemIndex+"" );
                // Index 1 is the second item added; it opens the seller service category.
                if (itemIndex==1){
                    Intent intent=new Intent(Services.this, SellerServiceCategory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(Services.this, CategorySettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                if (itemIndex==1){
                    Intent intent=new Intent(Services.this, SellerServiceCategory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(Services.this, CategorySettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }
        });
    }
    //    Change Language

    private String getLangCode() {
        // Reads from the "lang" preferences file; with no stored "key_lang" the code falls back to
        // "ar".
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String langCode = preferences.getString("key_lang", "ar");


        return langCode;
    }

    private void loadLanguage() {
        String lang = getLangCode();
        // The stored code is used as the language tag as is, with no country part.
        locale = new Locale(lang);
        // Sets the JVM-wide default locale as well, so Locale-dependent formatting outside this
        // activity also follows the stored language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // A fresh Configuration carries only the locale, and it is applied to this activity's
        // resources with the current display metrics.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
