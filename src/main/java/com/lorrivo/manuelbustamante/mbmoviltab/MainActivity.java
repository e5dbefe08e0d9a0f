/*
 * Hosts a web point-of-sale page in a WebView and connects it to local hardware: receipt printers,
 * a cash drawer, a barcode reader and a magnetic card reader. The page sends commands through
 * console.log messages caught by MyChromeClient and through the MyHandler JavaScript interface.
 * Receipt text goes to print, which picks the Sunmi, Star, bEpsonprint socket or Bixolon path from
 * preference flags. Results go back to the page as javascript: URLs that fill page fields. Setup
 * has a fixed order: onCreate reads preferences and builds the Star manager, then onStart checks
 * the network, connects the reader, and either connects a Bluetooth printer, whose success loads
 * the page, or loads the page directly.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bixolon.printer.BixolonPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrivo.manuelbustamante.mbmoviltab.utils.SharePreferenceUtil;
import com.lorrivo.manuelbustamante.starprint.Communication.Result;
import com.lorrivo.manuelbustamante.starprint.PrintDataRequest;
import com.lorrivo.manuelbustamante.starprint.localizereceipts.ILocalizeReceipts;
import com.lorrivo.manuelbustamante.starprint.portsearch.CashDrawerFunctions;
import com.lorrivo.manuelbustamante.starprint.portsearch.Communication;
import com.lorrivo.manuelbustamante.starprint.portsearch.PrinterFunctions;
import com.lorrivo.manuelbustamante.starprint.portsearch.PrinterSetting;
import com.lorrivo.manuelbustamante.utils.AidUtil;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;
import com.starmicronics.starioextension.StarIoExtManager;
import com.starmicronics.starioextension.StarIoExtManagerListener;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.ICheckFileCallback;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.callback.QueryCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;
import sunmi.ds.data.DataPacket;

public class MainActivity extends AppCompatActivity {

    private WebView mWebView;
    private TextView mTxt;
    private Context context = null;
    /**
     * Becomes true when the Bixolon handler reports state 2 or when the bEpsonprint socket
     * connects. Becomes false again on Bixolon state 0. setBluetooth skips reconnecting while it
     * is true, and the reload menu item needs it in Bixolon mode.
     */
    public Boolean mIsConnected = false;
    public  boolean bBluetooth = false;
    /**
     * Starts true and is never reassigned in this class. So print sends every message that begins
     * with "{" to printSUNMI_T1, and console ERROR messages never raise a dialog.
     */
    private  boolean bSunmiT1 = true;
    private DSKernel mDSKernel = null;
    private boolean bUsaInternet =  false;
    /**
     * Read from preference "ip". It is written into the page field ip_password on getDummy
     * requests and passed to MessageActivity.
     */
    public  String sIP = "";
    public String sURL = "";
    public String sMAC = "";
    public String sOrientacion = "";
    public String mMensaje = "";
    /**
     * Sample receipt that the test menu item prints. Its last line is a run of "=-=" characters,
     * the separator that starPrint uses to split the text into separate print jobs.
     */
    public String sTiquete = "1111111111222222222233333333334444444444\n" +
            "ÁÉÍÓÚÑáéíóúñ                            \n" +
            "   EMPRESA DE PRUEBA, SOCIEDAD ANONIMA  \n" +
            "          TIENDA DE EJEMPLO NO 1        \n" +
            "  Direccion Calle y Avenida y Colonia   \n" +
            "            guatemala guatemala         \n" +
            "              NIT 1234567-8             \n" +
            "    Resolucion No. CONTROL INTERNO 2-1  \n" +
            "           De Fecha: 29-05-2018         \n" +
            "        Vigente hasta: 29-05-2020       \n" +
            "      Serie: CI0201 del 1 al 9999999    \n" +
            " CONTROL INTERNO Serie CI0201 Numero 39 \n" +
            " \n" +
            " Fecha: 12-06-2018    Hora:21:51:07\n" +
            " Cajero: MB Caja: 1\n" +
            " \n" +
            " NOMBRE:    CONSUMIDOR FINAL\n" +
            " NIT:       CF\n" +
            " DIRECCION: CIUDAD\n" +
            " Cant    Descripcion            Importe\n" +
            " ======  ====================  ========\n" +
            "      1  COMBO 1 restaurante     Q35.00\n" +
           "      1  JAMAICA               \n" +
                    "      2  PURE DE PAPA 4 onz    \n" +
                    "      1  Chimichurri           \n" +
                    "                               ========\n" +
            "                Total a pagar    Q35.00\n" +
            " \n" +
            "                      Efectivo   Q35.00\n" +
            " \n" +
            "                                         \n" +
            " =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Tag that enableBarcodeReader passes to onDialogResult when the barcode reader fails to
     * connect.
     */
    private static final String OPEN_FAILURE_DIALOG = "OpenFailureDialog";

    private BluetoothAdapter mBluetoothAdapter = null;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    private List<String> connectTypeList;
    private BixolonPrinter mBixolonPrinter;
    private boolean bEpsonprint = false;
    protected static final String TAG = "TAG";
    private String sPaperSize;
    BaseApp baseApp;
     /**
      * Read from preference "starbarcode". When it is false, connectReader creates no manager, and
      * enableBarcodeReader and onDialogResult return at once.
      */
     private boolean bReader = true;
    private boolean bStarprint;
    private boolean bStardrawer;
    /**
     * Both are overwritten on every sprint call from the launching intent's extras, with defaults
     * 0 and 576.
     */
    public int mLanguage;

    public int mPaperSize;

    /**
     * Preference key under which sendPicture stores the transferred file's task id and sendVideos
     * reads it back.
     */
    private final String imgKey = "MAINSCREENIMG";
    private List<String> products = new ArrayList<>();
    private List<String> prices = new ArrayList<>();


    /**
     * Both codes are consumed by mHandler with no action.
     */
    static final int MESSAGE_END_WORK = 0x7FFFFFFC;
    static final int MESSAGE_START_WORK = 0x7FFFFFFD;


    // Serial Port Profile (SPP) UUID
    private UUID applicationUUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Maps each connection state to a status text in a Message with what 1. The messages are built
     * here but not dispatched to any handler.
     */
    private IConnectionCallback mIConnectionCallback = new IConnectionCallback() {
        @Override
        public void onDisConnect() {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "与远程服务连接中断";
        }
        @Override
        public void onConnected(ConnState connState) {
            Message msg = new Message();
            msg.what = 1;
            switch (connState) {
                case AIDL_CONN:
                    msg.obj = "与远程服务绑定成功";
                    break;
                case VICE_SERVICE_CONN:
                    msg.obj = "与副屏服务通讯正常";
                    break;
                case VICE_APP_CONN:
                    msg.obj = "与副屏app通讯正常";
                    break;
            }
        }
    };
    /**
     * Both receive callbacks have empty bodies. initSdk registers and then removes both of them.
     */
    private IReceiveCallback mIReceiveCallback = new IReceiveCallback() {
        @Override
        public void onReceiveData(DSData data) {



        }



        @Override
        public void onReceiveFile(DSFile file) {

        }

        @Override
        public void onReceiveFiles(DSFiles files) {

        }

        @Override
        public void onReceiveCMD(DSData cmd) {

        }
    };
    private IReceiveCallback mIReceiveCallback2 = new IReceiveCallback() {
        @Override
        public void onReceiveData(DSData data) {



        }



        @Override
        public void onReceiveFile(DSFile file) {





        }



        @Override
        public void onReceiveFiles(DSFiles files) {



        }

        @Override
        public void onReceiveCMD(DSData cmd) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseApp = (BaseApp) getApplication();

        // Keeps the screen on while this activity is showing, so the POS page does not dim during
        // use.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every flag defaults to true when its preference is missing, except bStarprint, which is
        // forced to false.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        bBluetooth = sharedPrefs.getBoolean("bluetooth", true);
        bEpsonprint = sharedPrefs.getBoolean("epsonprint", true);
        bUsaInternet = sharedPrefs.getBoolean("usainternet", true);
        bReader = sharedPrefs.getBoolean("starbarcode", true);

        sPaperSize = sharedPrefs.getString("tamanopapel", "A");
        bStardrawer = sharedPrefs.getBoolean("stardrawer", true);
        bStarprint = false;
        // Copies the drawer flag into the shared Global holder, so code outside this activity sees
        // the same setting.
        Global.starDrawer = bStardrawer;
        sURL = sharedPrefs.getString("url", "http://tienda.example/POSTouch/web/app.php");
        sMAC = sharedPrefs.getString("mac", "74:2B:62:D6:62:B4");
        // BluetoothAdapter.getRemoteDevice accepts only upper-case hex addresses, so the stored
        // MAC is normalised before connectPrinter uses it.
        sMAC = sMAC.toUpperCase();
        sIP = sharedPrefs.getString("ip", "1.1");
        sOrientacion = sharedPrefs.getString("orientacion", "H");

        context = getApplicationContext();
        mTxt = findViewById(R.id.txt);
        mTxt.setText(R.string.mensaje_configurando);

        mWebView = findViewById(R.id.wv);
        // The view stays hidden until setBrowser runs, after the connectivity check and any
        // printer connection succeed.
        mWebView.setVisibility(View.GONE);
        mWebView.setWebViewClient(new myWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.setWebChromeClient(new MyChromeClient());
        mWebView.setActivated(false);
        // Page scripts reach getDummy, setResult and getTarjeta as MyHandler.<method>().
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "MyHandler");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Marks the AIDL printer as available. printSUNMI_T1 checks this flag before it prints.
        baseApp.setAidl(true);
        AidUtil.getInstance().initPrinter();
        // Must run here, before onStart calls enableBarcodeReader. That method uses
        // mStarIoExtManager without a null check whenever bReader is true.
        connectReader();
    }

    /**
     * Builds the Star manager in barcode-reader mode, with the port name and settings from
     * PrinterSetting and a 10000 ms timeout. No connection is made until enableBarcodeReader calls
     * connect.
     */
    private void connectReader() {
        if (bReader) {
            PrinterSetting printerSetting = new PrinterSetting(this);
            final String portName = printerSetting.getPortName();
            final String portSettings = printerSetting.getPortSettings();
            mStarIoExtManager = new StarIoExtManager(StarIoExtManager.Type.WithBarcodeReader, portName, portSettings, 10000, this);
        }

    }


    /**
     * Creates and initialises the display kernel with the connection callback. Both receive
     * callbacks are added and then removed again, so the kernel ends with none registered.
     */
    private void initSdk() {
        mDSKernel = DSKernel.newInstance();
        mDSKernel.init(this, mIConnectionCallback);
        mDSKernel.addReceiveCallback(mIReceiveCallback);
        mDSKernel.addReceiveCallback(mIReceiveCallback2);
        mDSKernel.removeReceiveCallback(mIReceiveCallback);
        mDSKernel.removeReceiveCallback(mIReceiveCallback2);

    }

    /**
     * 查询文件是否传输完成
     */
    private void checkFileExist(long fileId, ICheckFileCallback mICheckFileCallback) {
        // The query packet carries fileId on its data. The reply counts as "exists" only when its
        // data text equals "true". A send failure goes to onCheckFail. The null checks let callers
        // pass no callback.
        String data = "def";
        String packName = DSKernel.getDSDPackageName();
        DataPacket checkPacket = new DataPacket.Builder(DSData.DataType.CHECK_FILE).data(data).recPackName(packName).addCallback(new ISendCallback() {
            @Override
            public void onSendSuccess(long taskId) {

            }

            @Override
            public void onSendFail(int errorCode, String errorMessage) {
                if (mICheckFileCallback != null) {
                    mICheckFileCallback.onCheckFail();
                }
            }

            @Override
            public void onSendProcess(long totalSize, long sendSize) {

            }
        }).isReport(true).build();
        checkPacket.getData().fileId = fileId;
        mDSKernel.sendQuery(checkPacket, new QueryCallback() {
            @Override
            public void onReceiveData(DSData dsData) {
                boolean result = TextUtils.equals("true", dsData.data);
                if (mICheckFileCallback != null) {
                    mICheckFileCallback.onResult(result);
                }
            }
        });
    }
    /**
     * 检测图片文件是否传过，如果传过，直接显示图片，如果没有传吗，发送图片
     *
     */
    private void checkImgFileExist(final long taskID) {
        // A negative id skips the query and sends the image at once. Any other id, including the
        // 0L default from sendVideos, is checked first. Both a failed check and a "not exist"
        // answer end in sendPicture.
        Log.d(TAG, "checkImgFileExist: ---------->" + taskID);
        if (taskID < 0) {
            sendPicture();
            return;
        }
        checkFileExist(taskID, new ICheckFileCallback() {
            @Override
            public void onCheckFail() {
                Log.d(TAG, "onCheckFail: ------------>file not exist");
                sendPicture();

            }

            @Override
            public void onResult(boolean isExist) {

                if (isExist) {
                    Log.d(TAG, "onResult: --------->file is exist");
                    showPicture(taskID);
                } else {
                    Log.d(TAG, "onResult: --------->file is not exist");
                    sendPicture();
                }
            }
        });
    }

    /**
     * Shows the welcome image on the secondary display.
     */
    private void showPicture(long taskId) {
        // Sends a JSON command with dataModel SHOW_IMG_WELCOME and data "default", tied to the
        // given taskId. A JSONException is only printed.
        try {
            JSONObject object = new JSONObject();
            object.put("dataModel", "SHOW_IMG_WELCOME");
            object.put("data", "default");
            mDSKernel.sendCMD(DSKernel.getDSDPackageName(), object.toString(), taskId, new ISendCallback() {
                @Override
                public void onSendSuccess(long taskId) {
                    Log.d(TAG, "sendPicture: --------->33333333333333");
                }

                @Override
                public void onSendFail(int errorCode, String errorMessage) {
                }

                @Override
                public void onSendProcess(long totalSize, long sendSize) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the welcome image to the secondary display, stores its task id and shows it.
     */
    private void sendPicture() {
        Log.d(TAG, "sendPicture: --------->1111111111111111111");
        // Sends img_01.png from the root of external storage. On success, the task id is saved
        // under imgKey so a later check can reuse the transferred file instead of sending it
        // again. Failures are only logged.
        mDSKernel.sendFile(DSKernel.getDSDPackageName(), Environment.getExternalStorageDirectory().getPath() + "/img_01.png", new ISendCallback() {
            @Override
            public void onSendSuccess(long taskId) {
                SharePreferenceUtil.setParam(MainActivity.this, imgKey, taskId);
                Log.d(TAG, "sendPicture: --------->222222222222222222");
                showPicture(taskId);
            }

            @Override
            public void onSendFail(int errorCode, String errorMessage) {
                Log.d(TAG, "onSendFail: -------------------->" + errorCode + "  " + errorMessage);
            }

            @Override
            public void onSendProcess(long totalSize, long sendSize) {
                Log.d(TAG, "sendPicture: --------->" + totalSize + "  " + sendSize);

            }
        });
    }

    /**
     * Opens the gallery picker with request code 0, which onActivityResult does not handle.
     * Without waiting for a choice, it then runs the welcome-image check with the stored task id,
     * which defaults to 0L.
     */
    private void sendVideos() {




        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 0);

            long taskID = (long) SharePreferenceUtil.getParam(this, imgKey, 0L);
            checkImgFileExist(taskID);
            Toast.makeText(getApplicationContext(), "Aquí todo bien 2", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Splits the text at each "=-=" separator and prints each part as its own job. For "AB\n=-="
     * followed by 37 more characters and "CD", indexOf is 3, so "AB" is printed and "CD" remains.
     * The drawer marker is stripped first and acted on after all parts are printed.
     */
    private void starPrint(String sDatos) {
        String sDato = sDatos.replace("openDrawer()","");
        do {
                if (sDato.indexOf("=-=")>=0) {

                    // Cuts one character before the separator, which drops the newline in front of
                    // the separator line. A separator at index 0 would make the end index -1 and
                    // throw.
                    String sDatoPrint = sDato.substring(0, sDato.indexOf("=-=") - 1);
                    sprint(printRequest(sDatoPrint), context, this);
                    // Skips 40 characters from the start of the separator, the width of one
                    // separator line. If nothing is left after that, the loop ends.
                    if (sDato.length()> sDato.indexOf("=-=")+40 ) {
                        sDato = sDato.substring(sDato.indexOf("=-=") + 40);
                    }
                    else {
                        sDato = "";
                    }
                }
                else {
                    if (sDato.length() > 0) {
                        sprint(printRequest(sDato), context, this);
                        sDato = "";
                    }

                }
            }while (sDato.length() > 0);

        // The check uses the original text, because sDato no longer contains the marker.
        if (sDatos.contains("openDrawer()")) { openDrawer();
           }
        }

    /**
     * Reads the emulation from PrinterSetting. StarGraphic emulation gets a scaled raster receipt
     * built from the localized receipt settings; any other emulation gets font-style data. Each
     * path sends twice at most, retrying once on a non-Success result. Any exception returns
     * false.
     */
    public Boolean sprint (PrintDataRequest printDataRequest, Context context,Activity actividad) {

        try {
            PrinterSetting printerSetting = new PrinterSetting(context);
            StarIoExt.Emulation emulation = printerSetting.getEmulation();
            Intent intent = actividad.getIntent();
            mLanguage = intent.getIntExtra("bundle_key_language", 0);
            mPaperSize = intent.getIntExtra("bundle_key_paper_size", 576);

            ILocalizeReceipts lr = ILocalizeReceipts.createLocalizeReceipts(mLanguage, mPaperSize);

            byte[] commands;
            Result result;
            if (emulation.name() == "StarGraphic") {
                commands = PrinterFunctions.createScaleRasterReceiptData(emulation, lr, actividad.getResources(),mPaperSize, true, printDataRequest.getPrintData());
                result = sendCommands(commands, printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, context);
                if (result != Result.Success) {
                    result = sendCommands(commands, printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, context);
                } }
            else {
                commands = PrinterFunctions.createFontStyleData(emulation, printDataRequest);
                result = sendCommands(commands, printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, context);
                if (result != Result.Success) {
                    result = sendCommands(commands, printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, context);
                }
            }
            // Waits 500 ms after sending, before the caller can start the next chunk.
            Thread.sleep(500);
            return result == Result.Success;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the port, refuses to write while the printer reports offline, writes all bytes, then
     * re-reads status. Any StarIOPortException is shown in a dialog, and the result stays
     * ErrorUnknown. The port is released in every case.
     */
    public Result sendCommands(byte[] commands, String portName, String portSettings, int timeout, Context context) {
        Result result = Result.ErrorUnknown;
        StarIOPort port = null;

        try {
            port = StarIOPort.getPort(portName, portSettings, timeout, context);
            port.setEndCheckedBlockTimeoutMillis(30000);//endCheckedBlock timeout

            StarPrinterStatus status = port.retreiveStatus();
            if (status.offline == true) {
                throw new StarIOPortException("La Impresora está Fuera de Línea");
            }

            port.writePort(commands, 0, commands.length);

            // Only the first problem found after the write is reported, checked in the order cover
            // open, paper empty, offline.
            status = port.retreiveStatus();
            if (status.coverOpen == true) {
                throw new StarIOPortException("La Tapa de la Impresora está Abierta");
            } else if (status.receiptPaperEmpty == true) {
                throw new StarIOPortException("No hay Papel en la Impresora");
            } else if (status.offline == true) {
                throw new StarIOPortException("Impresora fuera de Línea");
            }
            result = Result.Success;
        } catch (StarIOPortException e) {
            alerter(e.getMessage());
        } finally {
            try {
                if (port != null) {
                    StarIOPort.releasePort(port);
                }
            } catch (StarIOPortException e) {
            }
        }

        return result;
    }

    /**
     * Writes the int big-endian into four bytes, logs each byte as hex, and returns the lowest
     * byte. For example, 29 gives 00 00 00 1D and returns 0x1D. 162 returns (byte)0xA2, which is
     * -94 but is written as 0xA2.
     */
    public static byte intToByte(int value) {
        byte[] b = ByteBuffer.allocate(4).putInt(value).array();

        for (int k = 0; k < b.length; k++) {
            System.out.println("Selva  [" + k + "] = "
                    + "0x" + UnicodeFormatter.byteToHex(b[k]));
        }

        return  b[3];

    }
    public byte[] sel(int val) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putInt(val);
        buffer.flip();//need flip
        return buffer.array();
    }

    /**
     * Writes to the RFCOMM socket that connectPrinter opened. The text is encoded with the
     * platform default charset. Any exception, including a missing socket, is only logged.
     */
    private void epsonPrint(String sDatos)
    {
        try {

            OutputStream mmOutputStream = mBluetoothSocket.getOutputStream();

            mmOutputStream.write(sDatos.getBytes());
            // Two three-byte GS sequences follow the text: 29 then 104 (ASCII 'h') with 162, and
            // 29 then 119 (ASCII 'w') with 2.
            mmOutputStream.write(intToByte(29)); //GS
            mmOutputStream.write(intToByte(104));
            mmOutputStream.write(intToByte(162));
            mmOutputStream.write(intToByte(29));
            mmOutputStream.write(intToByte(119));
            mmOutputStream.write(intToByte(2));
        } catch (Exception e) {
            Log.e("MainActivity", "Exe ", e);
        }
    }


    /**
     * Every request asks for a cut and uses the paper size from preference "tamanopapel", which
     * defaults to "A".
     */
    private PrintDataRequest printRequest(String printDatas) {
        PrintDataRequest printDataRequest = new PrintDataRequest();
        printDataRequest.setIncludeCut(true);
        printDataRequest.setPrintData(printDatas);
        printDataRequest.setPaperSize(sPaperSize);
        return printDataRequest;

    }


    /**
     * Runs on every return to the foreground, so the reader connect and printer setup run again
     * each time. setBluetooth skips the reconnect once mIsConnected is true.
     */
    protected void onStart() {
        super.onStart();

        // Without a network, shows a dialog that cannot be dismissed any other way. Its only
        // button ends the activity and the process.
        if (!isOnlineNet()) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("NO HAY Conexión de Internet !. Revise la conexión y pruebe de nuevo")
                    .setTitle("Atención!!")
                    .setCancelable(false)
                    .setNeutralButton("Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                    System.exit(0);
                                }
                            });
            final android.app.AlertDialog alert = builder.create();
            alert.show();
        } else {

            // The reader connects before the printer setup. The page loads directly only when
            // neither Bluetooth printer mode is on.
            enableBarcodeReader();
            if (bBluetooth || bEpsonprint) setBluetooth();
             else setBrowser(sURL);
        }

    }

    /**
     * Sleeps 500 ms on the calling thread, which is the main thread from onStart. It then attaches
     * the listener and connects asynchronously. A false result raises the open-failure dialog.
     */
    private void enableBarcodeReader() {
        if (!bReader) {
            return;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mStarIoExtManager.setListener(mStarIoExtManagerListener);
        mStarIoExtManager.getBarcodeReaderConnectStatus();
        mStarIoExtManager.connect(new StarIoExtManager.ConnectionCallback() {
            @Override
            public void onConnected(boolean result) {
                if (!result) onDialogResult(OPEN_FAILURE_DIALOG, null);
            }
        });

    }

    /**
     * Shows the web view and loads the URL. It is also reached from the printer-connected paths,
     * and in the bEpsonprint thread case it is wrapped in runOnUiThread because it touches views.
     */
    void setBrowser(String sURL ) {
        mWebView.setVisibility(View.VISIBLE);
        Toast.makeText(context, "Cargando...", Toast.LENGTH_SHORT).show();
        try {
            mWebView.loadUrl(sURL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the reader is disabled. Otherwise it maps the tag to a dialog text, and
     * unknown tags are ignored.
     */
    public void onDialogResult(final String tag, Intent intent) {
        if (!bReader) {
            return;
        }

        switch (tag) {
            case OPEN_FAILURE_DIALOG:
                alerter("Revise el Dispositivo. (Corriente y Emparejamiento Bluetooth)\nLuego Presione el Botón de Refrescar.");
                break;
        }
    }

    @Override
    public  void  onDestroy(){
        super.onDestroy();
        if (bBluetooth && mBixolonPrinter != null) {mBixolonPrinter.disconnect();}
        if (mReceiverRegistered) {unregisterReceiver(mReceiver);}

    }

    /**
     * Shows a confirmation that cannot be dismissed by tapping outside it. "Si" ends the activity
     * and the whole process, and "No" only closes the dialog.
     */
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("¿Desea salirse del programa?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * With no adapter, asks whether to continue: "Yes" does nothing further, and "No" exits. With
     * an adapter, it makes sure Bluetooth is on and then connects the printer.
     */
    void setBluetooth() {


        if (mBluetoothAdapter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("BlueTooth NO EXISTE !")
                    .setMessage("¿Desea Continuar?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener()
             {
                 @Override
                 public void onClick(DialogInterface dialog, int which)
                 {
                     finish();
                     System.exit(0);
                 }
             })
                    .show();

        } else {

            if (!mBluetoothAdapter.isEnabled()) {
                Toast.makeText(context, "Encendiendo BlueTooth!", Toast.LENGTH_LONG).show();
                // Turning the adapter on is asynchronous, so the main thread sleeps 5 s before
                // checking again. If the adapter is still off, only a toast is shown.
                mBluetoothAdapter.enable();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
            if (mBluetoothAdapter.isEnabled()) {

                if (!mIsConnected) {
                    connectPrinter();
                }
            } else {
                Toast.makeText(context, "BlueTooth Apagado!", Toast.LENGTH_LONG).show();
            }


            }

    }

    /**
     * In Bixolon mode, discovery results arrive later as message 7 on mHandler. In bEpsonprint
     * mode, a background thread opens an RFCOMM socket to the device at sMAC.
     */
    void connectPrinter() {
        if (bBluetooth) {
            mBixolonPrinter = new BixolonPrinter(this, mHandler, null);
            mBixolonPrinter.findBluetoothPrinters();

            }
        else if (bEpsonprint) {
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, "Message1", Toast.LENGTH_SHORT).show();

            }
            else if(!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
            else {

                // mBluetoothDevice is assigned only in this branch, and the thread below reads it.
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(sMAC);
            }
            Thread mBluetoothConnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                        // Discovery is cancelled before connecting because an active scan slows
                        // down or disturbs RFCOMM connections.
                        mBluetoothAdapter.cancelDiscovery();
                        mBluetoothSocket.connect();
                        // Message what 0 has no case in mHandler, so it falls to default and is
                        // not handled there.
                        mHandler.sendEmptyMessage(0);
                        beepReady();
                        mIsConnected = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setBrowser(sURL);
                            }
                        });

                    } catch (IOException eConnectException) {
                        Log.d(TAG, "CouldNotConnectToSocket", eConnectException);
                        // On failure the socket is closed, mIsConnected stays false and the page
                        // is not loaded.
                        closeSocket(mBluetoothSocket);
                        return;
                    }
                }
            });
            mBluetoothConnectThread.start();
        }

    }

    /**
     * Closes the given socket. A failure to close is only logged.
     */
    private  void closeSocket(BluetoothSocket nOpenSocket)
    {
        try
        {
            nOpenSocket.close();
            Log.d(TAG, "SocketClosed");
        }
        catch (IOException ex)
        {
            Log.d(TAG, "CouldNotCloseSocket");
        }
       }

    // Messages posted by the Bixolon printer library
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_START_WORK:
                    return true;

                case MESSAGE_END_WORK:
                    return true;

                case 1: // printer connection state, in arg1
                    switch (msg.arg1) {
                        case 2:  // connected
                            // This is the only place in the Bixolon path that loads the page, so
                            // the page appears only after the printer connects.
                            beepReady();
                            mIsConnected = true;
                                   setBrowser(sURL);
                            break;
                        case 1:  // connecting
                            Toast.makeText(context, "Conectando Impresora...", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:  // not connected
                            // Hides the page and marks the printer as disconnected, so reload
                            // refuses to run until a new connection succeeds.
                            beepError();
                            Toast.makeText(context, "NO CONECTADO!", Toast.LENGTH_LONG).show();
                            mTxt.setText("IMPRESORA NO PUDO CONECTARSE !!");
                            mWebView.setVisibility(View.GONE);
                            mIsConnected = false;
                            invalidateOptionsMenu();
                            break;
                    }
                    return true;

                case 2:
                    // Message 2 carries a sub-code in arg1, which dispatchMessage interprets.
                    dispatchMessage(msg);
                    return true;

                case 3:
                    Toast.makeText(getApplicationContext(), "Mensaje inesperado!", Toast.LENGTH_LONG).show();
                    return true;

                case 4:
                    return true;

                case 9:
                    Toast.makeText(getApplicationContext(), "Complete to process bitmap.", Toast.LENGTH_LONG).show();
                    return true;

                case 10:
                    return true;

                case 7: // paired devices in msg.obj
                    if (msg.obj == null) {
                        Toast.makeText(getApplicationContext(), "No paired device", Toast.LENGTH_LONG).show();
                    }
                    else {
                        @SuppressWarnings("unchecked")
                        Set<BluetoothDevice> pairedDevices = (Set<BluetoothDevice>) msg.obj;
                        // Connects only when exactly one device is paired. With two paired
                        // devices, only the toast appears. The loop keeps the last address, which
                        // with one element is that device.
                        if (pairedDevices.size() == 1) {
                            String address = "";
                            for (BluetoothDevice device : pairedDevices) {
                                address = device.getAddress();
                            }
                            mBixolonPrinter.connect(address);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Hay mas de una impresora apareada!", Toast.LENGTH_LONG).show();
                        }
                    }
                    return true;

                case 8:
                    Toast.makeText(getApplicationContext(), "Complete to print", Toast.LENGTH_LONG).show();
                    return true;

                case 5:
                    // The toast text comes from the bundle key "toast" and is also kept in
                    // mMensaje.
                    mMensaje = msg.getData().getString("toast");
                    Toast.makeText(getApplicationContext(), mMensaje, Toast.LENGTH_LONG).show();
                    return true;

                case 11:
                    return true;

                case 13:
                    Toast.makeText(getApplicationContext(), "Invalid argument", Toast.LENGTH_LONG).show();
                    return true;

                case 14:
                    Toast.makeText(getApplicationContext(), "Out of memory", Toast.LENGTH_LONG).show();
                    return true;

                case 12:
                    return true;

                case 15:
                    Toast.makeText(getApplicationContext(), "NV memory capacity error", Toast.LENGTH_LONG).show();
                    return true;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Sub-code 2 reports status flags, 23 forwards card track data, and 30 registers the card-data
     * receiver.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.arg1) {
            case 2: // printer status, flags in arg2
                if (msg.arg2 == 0) {
                    Toast.makeText(getApplicationContext(), "No error", Toast.LENGTH_LONG).show();
                }
                else {
                    StringBuffer buffer = new StringBuffer();
                    // Each flag is tested separately. For example, arg2 0x64 adds both lines,
                    // while 0x20 adds none and shows an empty toast.
                    if ((msg.arg2 & 0x04) == 0x04) {
                        buffer.append("Tapa abierta.\n");
                    }
                    // Both bits of 0x60 must be set. A value with only 0x20 or only 0x40 is not
                    // reported as out of paper.
                    if ((msg.arg2 & 0x60) == 0x60) {
                        buffer.append("Sensor de Papel: No hay papel.\n");
                    }
                    Toast.makeText(getApplicationContext(), buffer.toString(), Toast.LENGTH_LONG).show();
                }
                break;

            case 23: {
                // Rebroadcasts the track data bundle so mReceiver can handle it through the same
                // action string.
                Intent intent = new Intent();
                intent.setAction(ACTION_GET_MSR_TRACK_DATA);
                intent.putExtra(EXTRA_NAME_MSR_TRACK_DATA, msg.getData());
                sendBroadcast(intent);
            }
            break;

            case 30: {
                // Attach receiver if you want to get track data information
                IntentFilter filter = new IntentFilter();
                filter.addAction(MainActivity.ACTION_GET_MSR_TRACK_DATA);
                // Registers once. The same flag tells onDestroy whether to unregister.
                if (!mReceiverRegistered) {
                    registerReceiver(mReceiver, filter);
                    mReceiverRegistered = true;
                }
            }
            break;

            default:
                break;
        }
    }



    /**
     * Each beep creates a new ToneGenerator at volume 100 on the notification stream. The three
     * methods differ only in the tone played.
     */
    void beepError() {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        toneG.startTone(ToneGenerator.TONE_PROP_NACK);
    }

    void beepReady() {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        toneG.startTone(ToneGenerator.TONE_PROP_BEEP2);
    }

    void beepSwap() {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        toneG.startTone(ToneGenerator.TONE_PROP_BEEP);
    }



    /**
     * Expects comma-separated fields, with the code at index 1, the width at index 2 and the
     * height at index 3. For example, "printBarCode(),12345,2,80" prints "12345" with width 2 and
     * height 80. Missing fields or non-numeric sizes throw out of this method.
     */
    void printBarCode(String mText) {
        String[] aBarCode = mText.split(",");
        String sBarCode = aBarCode[1];
        int nWidth = Integer.parseInt(aBarCode[2]);
        int nHeight = Integer.parseInt(aBarCode[3]);
        mBixolonPrinter.print1dBarcode(sBarCode, 67, 0, nWidth, nHeight, 2, true);
        mBixolonPrinter.lineFeed(1, false);
    }

    /**
     * Switches the Bixolon printer into card-reading mode. Track data comes back through mHandler
     * sub-code 23.
     */
    void readMode() {
        mBixolonPrinter.getMsrMode(); }

    /**
     * Returns 0 when the drawer feature is off or its switch is not engaged, 1 when the compulsion
     * switch reports engaged, and -1 when the port cannot be read. The caller prints only on 0.
     */
    Integer gavetaAbierta() {

        if (!bStardrawer) { return 0;}

        Integer nb = 0;
        PrinterSetting printerSetting;
        StarIOPort port = null;
        try {
            printerSetting = new PrinterSetting(context);
            port = StarIOPort.getPort(printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, this);

            StarPrinterStatus status = port.retreiveStatus();

            if (status.compulsionSwitch == true) {
                nb = 1;
            }
        }
        catch (StarIOPortException e) {
            alerter(e.getMessage());
            nb = -1;
        } finally {
            try {
                if (port != null) {
                    StarIOPort.releasePort(port);
                }
            } catch (StarIOPortException e) {
            }
        }
        return nb;
    }

        /**
         * The first matching branch wins. JSON text goes to the AIDL printer, then Star, then the
         * bEpsonprint socket, and Bixolon is the fallback when bBluetooth is set. With all three
         * printer flags false, only a toast appears.
         */
        void print(String mText) {

            if (bSunmiT1 && mText.startsWith("{")) {
                printSUNMI_T1(mText);
            }  else if (!bStarprint && !bEpsonprint && !bBluetooth) {
                Toast.makeText(getApplicationContext(), " Seleccione el dispositivo de impresión ", Toast.LENGTH_LONG).show();
            } else if (bStarprint) {
                starPrint(mText);
            } else if (bEpsonprint) {
                epsonPrint(mText);
            } else { try {
                  // Bixolon text is printed with single-byte font 2, followed by a three-line
                  // feed.
                  mBixolonPrinter.setSingleByteFont(2);
                  mBixolonPrinter.printText(mText, 0, 1, 0, false);
                  mBixolonPrinter.lineFeed(3, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }




    /**
     * Parses the JSON into Mensajeria with Jackson and prints impresion.ticket through AidUtil. It
     * opens the drawer when gabeta contains "S", then shows GRACIAS on the LCD. Any parse or print
     * exception is only printed.
     */
    void printSUNMI_T1(String mText) {

        try {
            ObjectMapper om = new ObjectMapper();

            Mensajeria root = om.readValue(mText, Mensajeria.class);

            if (baseApp.isAidl()) {
                AidUtil.getInstance().printText(root.impresion.ticket,19,true,false);
                if (root.impresion.gabeta.contains("S")) {
                    AidUtil.getInstance().AbrirCaja();
                }

                AidUtil.getInstance().printTextLCD("GRACIAS");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

    void printError(String mText) {
        mBixolonPrinter.printText(mText, 0, 1, 0, false);
    }

        /**
         * The action string is used both when broadcasting in dispatchMessage and when filtering
         * in the receiver, so the two must match.
         */
        static final String EXTRA_NAME_MSR_TRACK_DATA = "MsrTrackData";
        static final String ACTION_GET_MSR_TRACK_DATA = "com.bixolon.anction.GET_MSR_TRACK_DATA";



        /**
         * Written by mReceiver. The byte arrays keep the raw track data until the delayed runnable
         * turns them into strings.
         */
        private byte[] mTrack1Data;
        private byte[] mTrack2Data;
        private String mTrack1;
        private String mTrack2;
        private boolean mReceiverRegistered;

        /**
         * Acts only on the card-data action, and only when track 1 is present. It waits 100 ms on
         * the main thread before converting both tracks with the platform charset and passing them
         * to changeCard.
         */
        BroadcastReceiver mReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                    if (action.equals(ACTION_GET_MSR_TRACK_DATA)) {
                        Bundle b = intent.getBundleExtra(EXTRA_NAME_MSR_TRACK_DATA);
                        mTrack1Data = b.getByteArray(BixolonPrinter.KEY_TRACK1);
                        mTrack2Data = b.getByteArray(BixolonPrinter.KEY_TRACK2);
                        if (mTrack1Data != null) {


                            new Handler().postDelayed(new Runnable() {
                                @Override
                            public void run() {

                                mTrack1 = new String(mTrack1Data);

                                mTrack2 = new String(mTrack2Data);

                                changeCard(mTrack1,mTrack2);

                                }
                            }, 100);
                        }

                    }
                }
            };

    private int bluetoothPosition = 1;

    /**
     * Builds one string from both tracks and hands it to the page. For example, dato1 "B12^AB" and
     * dato2 "34=56" give "%B12&AB_ñ34¿56_", after escaping for the quoted JavaScript literal.
     */
    public void changeCard(String dato1, String dato2) {
                String track1;
        track1 = "%" + dato1;
                String track2;
                track2 = track1 + "_ñ" + dato2 + "_";
                track2 = track2.replace("^", "&");
                track2 = track2.replace("=", "¿");
                // Escape for the JavaScript string literal
                track2 = track2.replace("\\", "\\\\").replace("'", "\\'");
                // Writes the string into the page's track field, then clicks its enviar button so
                // the page submits the card.
                mWebView.loadUrl("javascript: var y = document.getElementById('track').value = '" + track2 + "'");
                mWebView.loadUrl("javascript: var z = document.getElementById('enviar').click()");


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * logging, portSearch and bluetoothSettings all open LoginActivity and differ only in the
     * ActivityToOpen extra (0, 1, 2).
     */
    void logging() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("ActivityToOpen", 0);
        startActivity(intent);

    }

    void portSearch() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("ActivityToOpen", 1);
        startActivityForResult(intent,0);

    }

    void bluetoothSettings() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("ActivityToOpen", 2);
        startActivityForResult(intent,0);

    }



    /**
     * Opens MessageActivity with the current page URL and IP as extras.
     */
    void message() {
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("URL", sURL);
        intent.putExtra("IP",sIP);

        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                logging();
                finish();
                System.exit(0);

            case R.id.port_search:
                portSearch();
                System.exit(0);

            case R.id.bluetooth_settings:
                bluetoothSettings();
                System.exit(0);

            case R.id.action_cache:
                // Clears both the memory and disk cache, then exits, so the next start loads
                // everything fresh.
                mWebView.clearCache(true);
                finish();
                System.exit(0);
                return true;

            case R.id.action_message:
                message();
                 return true;

            case R.id.action_back:
                mWebView.goBack();
                return true;


            case R.id.action_test:
                print(sTiquete);

                return true;

            case R.id.action_reload:

                if (bBluetooth) {
                    if (mIsConnected) {
                        setBrowser(sURL);
                    } else {
                     Toast.makeText(context, "Impresora NO Conectada !. No se puede recargar", Toast.LENGTH_LONG).show();
                }
                } else {
                    setBrowser(sURL);
                }

                return true;


            case R.id.action_exit:
                finish();
                System.exit(0);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * When internet use is off, it reports online without checking. Otherwise it runs one blocking
     * ping and treats exit code 0 as online. Any exception counts as offline.
     */
    public Boolean isOnlineNet() {
        try {
            if (! bUsaInternet) { return  true; }
            Runtime runtime = Runtime.getRuntime();
            java.lang.Process process = runtime.exec("ping -c 1 www.google.com.gt");
            int val = process.waitFor();
            return val == 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Authentication requests only show a toast. On an SSL error the load is cancelled, so pages
     * with certificate errors never load.
     */
    public class myWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {

        }

        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, String host, String realm) {
            Toast.makeText(context, "Error al cargar la página!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }


    }

    class MyChromeClient extends WebChromeClient {

        /**
         * Returning true means the WebView shows no dialog of its own. The script stays blocked
         * until OK calls confirm. The exact text "error!" gets the "Error !" title, and any other
         * text gets "Alerta !".
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            if (message.equals("error!")) {
                new AlertDialog.Builder(MainActivity.this).setTitle("Error !").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })

                        .create().show();
            }
            else {
                new AlertDialog.Builder(MainActivity.this).setTitle("Alerta !").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })

                        .create().show();
            }
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String mTipo = consoleMessage.messageLevel().toString();
            String mMessage = consoleMessage.message();
            Integer nb;
            String sMensaje;
            if (mTipo.equals("LOG")) {
                if (consoleMessage.message().equals("getDummy()")) {
                    mWebView.loadUrl("javascript:var x = document.getElementById('ip_password').value = '" + sIP + "'");
                } else if (consoleMessage.message().equals("getTarjeta()")) {
                    mBixolonPrinter.getMsrMode();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                } else if (consoleMessage.message().contains("printBarCode()")) {
                    printBarCode(consoleMessage.message());
                } else if (!consoleMessage.message().contains("error")) {
                    // A receipt prints only when the drawer reads as closed (0). In every case the
                    // outcome text is written back to the page's status field.
                    nb = gavetaAbierta();
                    if (nb == 0) {
                        sMensaje = "impreso";
                        print(consoleMessage.message());
                    } else if (nb == 1) {
                        sMensaje = "Gaveta está abierta. NO se puede imprimir !!";
                    } else {
                        sMensaje = "ERROR !, al obtener el estado de la gaveta";
                        alerter(sMensaje);
                    }

                    mWebView.loadUrl("javascript: var y = document.getElementById('status').value = '" + sMensaje + "'");
                }
            }
            else if (mTipo.equals("ERROR")) {
                // Viewport warnings are ignored. Because bSunmiT1 is true in this class, this
                // dialog does not appear.
                if (!mMessage.startsWith("Viewport") && !bSunmiT1) { alerter("MENSAJE:" + mMessage + "FUENTE:" + consoleMessage.sourceId() + "NIVEL:" + consoleMessage.messageLevel().toString()+"LINEA:" + consoleMessage.lineNumber());     }

            }
            return true;

        }
    }

    /**
     * Page scripts call these methods on a WebView background thread, so getDummy posts its view
     * update through runOnUiThread.
     */
    public class JavaScriptInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void getDummy() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:document.getElementById('ip_password').value = '" + sIP + "'");
                }
            });
        }

        @JavascriptInterface
        public void setResult(String data) {
            // Receipt text from the page goes through the same print dispatch as the console path,
            // but without the drawer check.
            print(data);
        }

        @JavascriptInterface
        public void getTarjeta() {
            mBixolonPrinter.getMsrMode();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }


    /**
     * Only REQUEST_CONNECT_DEVICE is handled. Request code 0, used by sendVideos and the
     * LoginActivity launches, and REQUEST_ENABLE_BT fall through without action.
     */
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);
        switch (mRequestCode)
        {
            case REQUEST_CONNECT_DEVICE:
                if (mResultCode == RESULT_OK) {
                    Bundle mExtra = mDataIntent.getExtras();
                    String mDeviceAddress = mExtra.getString("DeviceAddress");
                    mDeviceAddress = "74:2B:62:D6:62:B4";
                    Log.v(TAG, "Coming incoming address " + mDeviceAddress);
                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                    Thread mBluetoothConnectThread = new Thread(this.toString());
                    mBluetoothConnectThread.start();

                }
                break;

        }
    }

    /**
     * Logs the name and address of each bonded device. An empty set logs nothing.
     */
    private  void ListPairedDevices()
    {
        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0)
        {
            for (BluetoothDevice mDevice : mPairedDevices)
            {
                Log.v(TAG, "PairedDevices: " + mDevice.getName() + "  "+ mDevice.getAddress());
            }
        }
    }

    /**
     * All error and status reports in this class end here, as a dialog that cannot be cancelled by
     * tapping outside it and has a single Continuar button.
     */
    private void alerter(String mMensaje) {
        dialogo(mMensaje);
    }

    private void dialogo(String mTexto) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(mTexto);
        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Created in connectReader and used by enableBarcodeReader. It exists only when bReader is
     * true.
     */
    private StarIoExtManager mStarIoExtManager;


    // Barcode reader and accessory events
    private final StarIoExtManagerListener mStarIoExtManagerListener =
            new StarIoExtManagerListener() {
                @Override
                public void onBarcodeDataReceive(byte[] data) {
                    String[] partes = new String(data).split("\n");
                    webViewWrite(partes);

                }

                @Override
                public void onBarcodeReaderImpossible() {

                }

                @Override
                public void onBarcodeReaderConnect() {

                }

                @Override
                public void onBarcodeReaderDisconnect() {
                    alerter("Lector de Código de Barras Desconectado.");
                }

                @Override
                public void onAccessoryConnectSuccess() {
                    alerter("Conexión de Accesorio Exitosa!");
                }

                @Override
                public void onAccessoryConnectFailure() {
                    alerter("Conexión de Accesorio Fallida.");
                }

                @Override
                public void onAccessoryDisconnect() {
                    alerter("Accesorio Desconectado.");
                }
            };
    /**
     * Concatenates the scanned lines with no separator, so "ABC\n123" becomes "ABC123". It escapes
     * the result for the quoted literal, fills the page's search field, then sends an ENTER
     * key-down to submit it.
     */
    private void webViewWrite(String[] hilera) {
        String scodigo = "";
        for (String aHilera : hilera) {
            scodigo = scodigo + aHilera;
        }
        // Escape for the JavaScript string literal
        scodigo = scodigo.replace("\\", "\\\\").replace("'", "\\'");
        String agregar = "javascript:var x = document.getElementById('menu-input-buscar-por').value = '" + scodigo + "';";
        mWebView.loadUrl(agregar);
        mWebView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

       }
    /**
     * Maps each communication result to a dialog text. Results not listed show "Error
     * Desconocido".
     */
    private final Communication.SendCallback mCallback =
            new Communication.SendCallback() {
                @Override
                public void onStatus(boolean result, Communication.Result communicateResult) {
                    String msg = "";
                    switch (communicateResult) {
                        case Success:
                            msg = "Operación Exitosa!";
                            break;
                        case ErrorOpenPort:
                            msg = "Fallo al abrir el Puerto (openPort)";
                            break;
                        case ErrorBeginCheckedBlock:
                            msg = "Impresora Fuera de Línea (beginCheckedBlock)";
                            break;
                        case ErrorEndCheckedBlock:
                            msg = "Impresora Fuera de Línea (endCheckedBlock)";
                            break;
                        case ErrorReadPort:
                            msg = "Error al Leer el Puerto (readPort)";
                            break;
                        case ErrorWritePort:
                            msg = "Error al escribir en el Puerto (writePort)";
                            break;
                        default:
                            msg = "Error Desconocido";
                            break;
                    }
                    alerter(msg);
                }
            };

    /**
     * Does nothing when the drawer feature is off. Otherwise it sends the drawer command on
     * peripheral channel 1 through the Star port and also asks AidUtil to open its drawer.
     */
    private void openDrawer() {

        if (!bStardrawer) { return; }
        PrinterSetting printerSetting = new PrinterSetting(this);
        StarIoExt.Emulation emulation = printerSetting.getEmulation();
        ICommandBuilder.PeripheralChannel channel = ICommandBuilder.PeripheralChannel.No1;
        byte[] commands = CashDrawerFunctions.createData(emulation, channel);
        sendCommands(commands, printerSetting.getPortName(), printerSetting.getPortSettings(), 10000, this);
        AidUtil.getInstance().AbrirCaja();  }



}
