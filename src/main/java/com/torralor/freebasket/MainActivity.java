/*
 * Runs the home screen: bottom tab buttons, a wallet panel toggle, a navigation drawer whose
 * header and items depend on whether a user id is stored, and an image slider that advances on a
 * repeating timer with dot indicators. Each onResume hides drawer items by login state, reads the
 * installed version code, then starts RefreshWallet. That task runs a stored procedure off the
 * main thread, copies the row onto the shared user object, and back on the main thread fills the
 * wallet amounts and compares the server's version code with the installed one. buttonClick and
 * billClick take a View so they can serve as click handlers for the shop and bill tiles.
 */
package com.torralor.freebasket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Wallet amounts filled by RefreshWallet.onPostExecute: inr1 is received plus balance plus
     * incentive, inr2 is balance, inr3 is incentive and inr4 is preinsentive.
     */
    TextView inr1, inr2, inr3, inr4;
    Button withdraw;
    /**
     * walt is the wallet row, made visible only after a successful refresh for a stored user.
     * child is the panel that a tap on wallet shows or hides.
     */
    LinearLayout walt, bt1, bt2, bt3, bt4, wallet, child;
    /**
     * Base address; each slider image file name from ViewPagerAdapter is appended to it.
     */
    static final String urlAddress = "https://shop.example/img/icon/";

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Target chosen by the branches of buttonClick and started once at its end.
     */
    Intent intentu;
    /**
     * Shared by onCreate, onResume, billClick and RefreshWallet. getName() returning an empty
     * string is treated throughout as "no user logged in".
     */
    User user;
    ViewPager viewPager;
    /**
     * Replaced by every Start call, so onDestroy always cancels the newest timer.
     */
    CountDownTimer countDownTimer;
    Button reg;
    /**
     * Opened by RefreshWallet on its background thread and closed in that task's finally block.
     */
    Connection con;
    /**
     * One indicator per slider page. Dotcount equals adapter.getCount(), so page positions always
     * index inside dots.
     */
    private ImageView[] dots;
    private int Dotcount;
    /**
     * Dialog and tile code set by billClick for tiles that have no screen of their own.
     */
    Dialog mBottomSheetDialog;
    String bill;
    /**
     * Installed versionCode, written in onResume before RefreshWallet starts so onPostExecute can
     * compare against it.
     */
    int currentVersion;
    LinearLayout sliderDotSpan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created first because the drawer header below and every later onResume read it.
        user = new User(MainActivity.this);

        inr1 = findViewById(R.id.inr1);
        inr2 = findViewById(R.id.inr2);
        inr3 = findViewById(R.id.inr3);
        inr4 = findViewById(R.id.inr4);
        walt = findViewById(R.id.walt);

        bt1 = findViewById(R.id.bt1);
        bt2 = findViewById(R.id.bt2);
        bt3 = findViewById(R.id.bt3);
        bt4 = findViewById(R.id.bt4);
        wallet = findViewById(R.id.wallet);
        child = findViewById(R.id.child);

        withdraw = findViewById(R.id.withdraw);
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Withdraw.class));
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new home screen and finishes this one, so the screen is rebuilt instead
                // of stacked twice.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Payment.class));
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Help.class));
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Profile.class));
            }
        });

        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the panel between VISIBLE and GONE. GONE also frees its layout
                // space.
                if (child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_content);
        // The toggle ties the drawer to the action bar home button. syncState makes the indicator
        // match the drawer's current state, and onOptionsItemSelected forwards home taps to it.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The header is inflated separately and attached with addHeaderView below, so its views
        // are looked up on parentView rather than on the activity.
        View parentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.nav_header_main, null);
        TextView names = (TextView) parentView.findViewById(R.id.name);
        TextView details = (TextView) parentView.findViewById(R.id.det);
        reg = parentView.findViewById(R.id.reg);
        // Applies only when a user id is stored. Otherwise the header keeps the texts from its
        // layout.
        if (user.getName().length() > 0) {
            names.setText(user.getusername());
            details.setText("Userid: " + user.getName());
            reg.setText("Add New Downline");
        }
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "No" under "name", while the slider images send "home" under the same key.
                Intent intnt = new Intent(MainActivity.this, Signup.class);
                intnt.putExtra("name", "No");
                startActivity(intnt);
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.addHeaderView(parentView);

        LinearLayout search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        sliderDotSpan = (LinearLayout) findViewById(R.id.slidDots);

        ViewPagerAdapter adapter = new ViewPagerAdapter(MainActivity.this);
        viewPager.setAdapter(adapter);
        // Seven image names give seven dots.
        Dotcount = adapter.getCount();
        dots = new ImageView[Dotcount];

        for (int i = 0; i < Dotcount; i++) {

            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonactive_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so the gap between dots does not scale with screen density.
            params.setMargins(8, 0, 8, 0);

            sliderDotSpan.addView(dots[i], params);

        }

        // ViewPager does not call onPageSelected for the first page, so page 0 is marked active
        // here.
        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // All dots are reset first, so only the selected page's dot stays active.
                for (int i = 0; i < Dotcount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.nonactive_dot));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.active_dot));
            }

            @Override
            public void onPageScrolled(int position, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts the loop: a 10 second timer that ticks every 3 seconds.
        Start(10);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.joinnow, menu);

        // The search item's action view holds a CardView with id add. Tapping it opens Signup the
        // same way the drawer header button does.
        View view = menu.findItem(R.id.action_search).getActionView();
        ((CardView) view.findViewById(R.id.add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intnt = new Intent(MainActivity.this, Signup.class);
                intnt.putExtra("name", "No");
                startActivity(intnt);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer. Every other item goes
        // to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each tile id to a web address. That address goes to WebPortal under the "name" extra,
     * the same key the drawer and billClick use for their pages.
     */
    public void buttonClick(View view) {
        if (view.getId() == R.id.pro26) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.flipkart.com/search?q=grocery&marketplace=FLIPKART&sid=search.flipkart.com&pageUID=1567492352904");
        } else if (view.getId() == R.id.pro27) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/");
        } else if (view.getId() == R.id.pro28) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.snapdeal.com/");
        } else if (view.getId() == R.id.pro29) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://oyorooms.com");
        } else if (view.getId() == R.id.pro20) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=Dal&ref=nb_sb_noss_2");
        } else if (view.getId() == R.id.pro21) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=Rice&ref=nb_sb_noss");
        } else if (view.getId() == R.id.pro22) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=Atta&ref=nb_sb_noss");
        } else if (view.getId() == R.id.pro23) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=Oil&ref=nb_sb_noss");
        } else if (view.getId() == R.id.pro24) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=Whole+Spices&ref=nb_sb_noss");
        } else if (view.getId() == R.id.pro25) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=Powdered+Spices&ref=nb_sb_noss_2");
        } else if (view.getId() == R.id.af1) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.bigbasket.com");
        } else if (view.getId() == R.id.af2) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://in.bookmyshow.com");
        } else if (view.getId() == R.id.af3) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.myntra.com");
        } else if (view.getId() == R.id.af4) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.nykaa.com");
        } else if (view.getId() == R.id.af5) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://paytmmall.com");
        } else if (view.getId() == R.id.af6) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.makemytrip.com");
        } else if (view.getId() == R.id.af7) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.firstcry.com");
        } else if (view.getId() == R.id.af8) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.2gud.com");
        } else if (view.getId() == R.id.af9) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=tanishq+jewellery+gold+22+carat&crid=MEMKLLHU6JO&sprefix=tanish%2Caps%2C356");
        } else if (view.getId() == R.id.af10) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=bluestone+jewellery&crid=36ZENOUECHL7B&sprefix=Bluestone+%2Caps%2C367");
        } else if (view.getId() == R.id.af11) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.amazon.in/s?k=caratlane+jewellery&crid=UQ9WCP5819FO&sprefix=Caratlane%2Caps%2C372");
        } else if (view.getId() == R.id.af12) {
            intentu = new Intent(view.getContext(), WebPortal.class);
            intentu.putExtra("name", "https://www.jiomart.com");
        }
        startActivity(intentu);
    }

    /**
     * bil1 opens the recharge page in WebPortal, and bil2 opens the Dth screen. Any other id shows
     * a centred dialog.
     */
    public void billClick(View v) {
        if (v.getId() == R.id.bil1) {
            // Spendable total is balance + insentive + receved - pending. For example, "100",
            // "20.5", "30" and "10" give 140.5, sent as "140.50". parseDouble throws if any stored
            // value is not numeric, so this relies on RefreshWallet having run.
            double total = Double.parseDouble(user.getbalance()) + Double.parseDouble(user.getinsentive()) +
                    Double.parseDouble(user.getreceved()) - Double.parseDouble(user.getpending());
            Intent intent = new Intent(MainActivity.this, WebPortal.class);
            // User id and total are joined by a comma in one query value. Locale.US keeps a dot as
            // the decimal separator whatever the device locale is.
            intent.putExtra("name", "https://recharge.example/recharge/?uid=" + user.getName() + "," + String.format(Locale.US, "%.2f", total));
            startActivity(intent);
        } else if (v.getId() == R.id.bil2) {
            startActivity(new Intent(MainActivity.this, Dth.class));
        } else {
            // Dialog content comes from recpay. bill records which tile opened it.
            mBottomSheetDialog = new Dialog(MainActivity.this, R.style.MaterialDialogSheet);
            if (v.getId() == R.id.bil2) {
                bill = "2";
            } else if (v.getId() == R.id.bil3) {
                bill = "3";
            } else if (v.getId() == R.id.bil4) {
                bill = "4";
            }
            mBottomSheetDialog.setContentView(recpay(bill));
            mBottomSheetDialog.setCancelable(true);
            // Window size and gravity are set after setContentView: full width, height wrapped to
            // content, centred.
            mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
            mBottomSheetDialog.show();
        }
    }

    /**
     * Inflates a new comming_soon view on every call, so each dialog gets its own view instance.
     */
    public View recpay(String value) {
        return LayoutInflater.from(MainActivity.this).inflate(R.layout.comming_soon, null);
    }

    /**
     * Total time is seconds * 1000 ms, with a tick every 3000 ms, and each tick advances the
     * slider by one page. onFinish calls Start(10) again, which creates a new timer, so the slider
     * loops until onDestroy cancels the current timer.
     */
    public void Start(int seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pages 0 to 5 step to the next page. Page 6, the last of the seven images, and
                // any other position fall to the final branch and wrap to 0.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                } else if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(2);
                } else if (viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(3);
                } else if (viewPager.getCurrentItem() == 3) {
                    viewPager.setCurrentItem(4);
                } else if (viewPager.getCurrentItem() == 4) {
                    viewPager.setCurrentItem(5);
                } else if (viewPager.getCurrentItem() == 5) {
                    viewPager.setCurrentItem(6);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onFinish() {
                Start(10);
            }
        };
        countDownTimer.start();
    }

    /**
     * Provides one page per image name. ViewPager asks instantiateItem to build a page when needed
     * and destroyItem to drop it. The returned view is the page key, which isViewFromObject checks
     * by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Page order follows this array. Names are appended to urlAddress verbatim, including the
         * case of their extensions.
         */
        private String[] Image = {"sl1.png", "sll1.PNG", "sl2.jpg", "sll2.png", "sl3.png", "sll3.jpg", "sl4.jpg"};
        private Context context;
        private LayoutInflater layoutInflater;

        public ViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Image.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Fetched again on every call; the field only keeps the latest inflater.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.custem_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // Picasso loads the image asynchronously into the ImageView, so the page appears
            // before its picture does.
            Picasso.with(MainActivity.this)
                    .load(urlAddress + Image[position])
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intnt = new Intent(MainActivity.this, Signup.class);
                    intnt.putExtra("name", "home");
                    startActivity(intnt);
                }
            });

            ViewPager vp = (ViewPager) container;
            // The view goes into the container and is also returned as the key that
            // isViewFromObject later matches.
            vp.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ViewPager vp = (ViewPager) container;
            View view = (View) object;
            // Removes exactly the view created for this position, keeping the container's children
            // in step with the pages ViewPager keeps alive.
            vp.removeView(view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == o;
        }
    }


    /**
     * The separate ifs each match at most one id. Returning false means the tapped item is not
     * shown as selected in the drawer.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.logout) {
            // The local User shadows the field. After removeUser the Login screen opens and this
            // activity finishes, so Back does not return to a logged-in home screen.
            User user = new User(MainActivity.this);
            user.removeUser();
            startActivity(new Intent(MainActivity.this, Login.class));
            finish();
        }

        if (id == R.id.login) {
            startActivity(new Intent(MainActivity.this, Login.class));
        }

        // The dashboard item only closes the drawer, since this activity is already the dashboard.
        if (id == R.id.dashboed) {
            DrawerLayout draw = findViewById(R.id.main_content);
            draw.closeDrawer(Gravity.START);
        }

        if (id == R.id.downline) {
            Intent intent = new Intent(MainActivity.this, WebPortal.class);
            // The downline page receives the user id as uid and the user name as w.
            intent.putExtra("name", "http://shop.example/admin/Show_Downline.aspx?uid=" + user.getName() + "&w=" + user.getusername());
            startActivity(intent);
        }

        if (id == R.id.alldownline) {
            Intent intent = new Intent(this, AllDownline.class);
            intent.putExtra("name", "All");
            startActivity(intent);
        }

        if (id == R.id.working) {
            startActivity(new Intent(MainActivity.this, Working_Level.class));
        }

        if (id == R.id.add_money) {
            startActivity(new Intent(MainActivity.this, Add_Money.class));
        }

        if (id == R.id.review) {
            // Opens the store listing through a market: link, which needs an installed app that
            // handles that scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torralor.freebasket.groceries")));
        }

        if (id == R.id.nav_share) {
            Intent mShareIntent = new Intent(Intent.ACTION_SEND);
            mShareIntent.setType("text/plain");
            mShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Free Basket (एक जगह सबके लिए):: You can download thorough below link,  https://play.google.com/store/apps/details?id=com.torralor.freebasket.groceries");
            mShareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            // The chooser lets the user pick any app that accepts plain text.
            startActivity(Intent.createChooser(mShareIntent, "Share using"));
        }

        if (id == R.id.wallet) {
            // With a stored id the item opens Payment. Otherwise it opens Login with "wallet"
            // under "name".
            if (user.getName().length() > 0) {
                startActivity(new Intent(MainActivity.this, Payment.class));
            } else {
                Intent intent = new Intent(MainActivity.this, Login.class);
                intent.putExtra("name", "wallet");
                startActivity(intent);
            }
        }

        if (id == R.id.kyc) {
            startActivity(new Intent(MainActivity.this, Update_Kyc.class));
        }

        if (id == R.id.nav_help) {
            startActivity(new Intent(MainActivity.this, Help.class));
        }

        return false;

    }

    @Override
    protected void onResume() {

        // An empty id means logged out: hide logout, downline, alldownline and kyc. Otherwise only
        // login is hidden. This runs on every resume, since login state can change on other
        // screens.
        if (user.getName().isEmpty()) {
            hideMemberItems();
            hideKyc();
        } else {
            hideLogin();
        }
        // Any stored account number also hides the kyc item.
        if (user.getaccountnumber().length() > 0) {
            hideKyc();
        }
        // alldownline stays visible only for this one fixed id.
        if (!user.getName().equals("145643182")) {
            hideAllDownline();
        }
        try {
            // If NameNotFoundException is thrown, the refresh task is not started on this resume.
            currentVersion = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
            // A new task is built on every resume, because an AsyncTask instance can execute only
            // once.
            new RefreshWallet().execute();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest timer so its onFinish cannot start another one, and no tick touches
        // the ViewPager after destruction.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Each hide helper looks up the drawer menu again and hides items by id. Repeated calls just
     * leave them hidden.
     */
    private void hideMemberItems() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        nav_Menu.findItem(R.id.logout).setVisible(false);
        nav_Menu.findItem(R.id.downline).setVisible(false);
        nav_Menu.findItem(R.id.alldownline).setVisible(false);
    }

    private void hideLogin() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        nav_Menu.findItem(R.id.login).setVisible(false);
    }

    private void hideKyc() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        nav_Menu.findItem(R.id.kyc).setVisible(false);
    }

    private void hideAllDownline() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        nav_Menu.findItem(R.id.alldownline).setVisible(false);
    }

    /**
     * doInBackground runs the query on a worker thread and writes results into user. onPostExecute
     * runs on the main thread and updates views. Both read the newVersion field.
     */
    private class RefreshWallet extends AsyncTask<String, String, String> {
        /**
         * Stays null if the task fails before reading the version column. It becomes "logout" when
         * the query returns no row.
         */
        String newVersion = null;

        @Override
        protected String doInBackground(String... strings) {
            try {
                con = new ConectionHelper().connections();
                // The user id is bound to the only placeholder, so it is never spliced into the
                // SQL text.
                PreparedStatement statement = con.prepareStatement("EXEC selectdata '9', ?, ''");
                statement.setString(1, user.getName());
                ResultSet resultSet = statement.executeQuery();
                // Only the first row is read. All setters run before the version column is read.
                if (resultSet.next()) {
                    user.setbalance(resultSet.getString("balance"));
                    user.setinsentive(resultSet.getString("insentive"));
                    user.setpreinsentive(resultSet.getString("preinsentive"));
                    user.setreceved(resultSet.getString("receved"));
                    user.setstatus(resultSet.getString("status"));
                    user.setaccountnumber(resultSet.getString("account_no"));
                    user.setifsc(resultSet.getString("ifsc"));
                    // the "adhr" column carries the latest published version code
                    newVersion = resultSet.getString("adhr");
                    String str = resultSet.getString("pending");
                    // A null pending is stored as "0", so the parseDouble of pending in billClick
                    // still succeeds.
                    if (str == null) {
                        user.setpending("0");
                    } else {
                        user.setpending(str);
                    }
                } else {
                    // No row for this id: the sentinel makes onPostExecute skip every update.
                    newVersion = "logout";
                }
                return newVersion;
            } catch (Exception e) {
                // Returns whatever newVersion held at the point of failure. Setters that already
                // ran keep their new values on user.
                e.printStackTrace();
                return newVersion;
            } finally {
                // Runs on every path, including after an exception. Errors from close are ignored.
                try { if (con != null) con.close(); } catch (Exception e) { }
            }
        }

        @Override
        protected void onPostExecute(String version) {
            // Updates happen only after a row was read. The returned version and the field hold
            // the same value here.
            if (newVersion != null && !newVersion.equals("logout")) {
                if (!user.getName().isEmpty()) {
                    walt.setVisibility(View.VISIBLE);
                    // Each amount gets two decimals. inr1 adds receved, balance and insentive
                    // without subtracting pending: 30 + 100 + 20.5 shows as "₹ 150.50".
                    inr2.setText("₹ " + String.format("%.2f", Double.parseDouble(user.getbalance())));
                    inr3.setText("₹ " + String.format("%.2f", Double.parseDouble(user.getinsentive())));
                    inr4.setText("₹ " + String.format("%.2f", Double.parseDouble(user.getpreinsentive())));
                    inr1.setText("₹ " + String.format("%.2f", Double.parseDouble(user.getreceved()) + Double.parseDouble(user.getbalance()) +
                            Double.parseDouble(user.getinsentive())));
                }

                if (version != null) {
                    if (!version.isEmpty()) {

                        // The server's code is compared as an integer. With 12 installed and "13"
                        // returned, a toast shows and the store listing opens. With "12" or lower,
                        // nothing happens.
                        if (currentVersion < Integer.valueOf(version)) {

                            Toast.makeText(MainActivity.this, "Please Update your Application.", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torralor.freebasket.groceries")));
                        }

                    }
                }
            }
        }
    }


}
