/*
 * Runs an input method whose letter keys show characters from a chosen font: each font is an XML
 * asset of per-key code points, parsed into codePoints and written onto the keys' codes and labels
 * and into the view's key buffer. The framework calls onInitializeInterface, which builds the
 * three KeyboardLayout objects, before onCreateInputView, which needs qwertyKeyboard and parses
 * fontNames.xml into fontNamePoints. onStartInputView then applies the saved theme and rebuilds
 * the font strip each time the keyboard is shown. Key releases arrive in onKeys, which commits
 * text, changes shift state and switches layouts, reloading the font through loadFontXml, while
 * onKey only plays the click sound. selectFont stores the chosen index, moves the highlight and
 * lets refreshThemeColors decide whether the unlock banner shows.
 */
package com.melbetor.keyboard.keyboard

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ioskeyboard.iphonekeyboardi.R
import com.melbetor.keyboard.activities.KeyboardMainActivity

import app.fonts.ui.EmojiAdapter
import app.ime.core.data.emoji.BellEmojis
import app.ime.core.data.emoji.CarEmojis
import app.ime.core.data.emoji.ElectronicsEmojis
import app.ime.core.data.emoji.FlowerEmojis
import app.emoji.lists.FoodEmojis
import app.emoji.lists.PeopleEmojis
import app.emoji.lists.SportsEmojis
import app.emoji.lists.SymbolEmojis
import app.emoji.lists.SymbolEmojis2
import app.keyboard.ui.CodePointList
import app.keyboard.ui.FontListAdapter
import app.keyboard.ui.KeyboardLayout

import app.text.unicode.utils.UnicodeUtils

import org.w3c.dom.DOMException
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.SAXException

import java.io.IOException
import java.io.InputStream

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

/**
 * Acts as the view's KeyboardActionListener, so AppKeyboardView reports key events back to onKey
 * and onKeys here; EmojiAdapter and FontListAdapter are also given this service and call back into
 * it.
 */
class SoftKeyboard : InputMethodService(), AppKeyboardView.KeyboardActionListener {

    /**
     * Emoji panel icons, bound in onCreateInputView; as lateinit fields they throw if read before
     * the input view exists.
     */
    private lateinit var hideEmojiIcon: ImageView
    private lateinit var emojiDeleteIcon: ImageView
    private lateinit var emojiSymbolIcon: ImageView
    private lateinit var emojiElectronicsIcon: ImageView
    private lateinit var emojiCarIcon: ImageView
    private lateinit var emojiBellIcon: ImageView
    private lateinit var emojiFoodIcon: ImageView
    private lateinit var emojiFlowerIcon: ImageView
    private lateinit var emojiPeopleIcon: ImageView
    private lateinit var emojiView: LinearLayout

    /**
     * Banner that refreshThemeColors shows once a day has passed since LastTimeSettingThemeKey;
     * its click handler opens either the rating page or KeyboardMainActivity.
     */
    private lateinit var unlockBtn: Button
    private lateinit var unlockContainer: RelativeLayout
    /**
     * Code points of the loaded font, one CodePointList per fontCodePoint element; every
     * loadFontXml call refills it. Entries 0 to 25 go to the letter keys and 26 to 35 to the first
     * ten numeric keys.
     */
    private val codePoints = ArrayList<CodePointList>()
    /**
     * DOM of the font asset last parsed by loadFontXml, or null when parsing failed; onKeys
     * queries it with XPath on each shift tap.
     */
    var document: Document? = null
    /**
     * Time of the last single shift tap in milliseconds. It is set to 0 after a double tap, so a
     * third quick tap starts a new pair instead of toggling again.
     */
    private var lastShiftTime: Long = 0

    /**
     * Set in onStartInputView; the done key reads its actionId to choose which editor action to
     * perform.
     */
    private var editorInfo: EditorInfo? = null
    /**
     * The layout whose capsLock and modifier state the shift and text code read; the layout
     * switches in onKeys assign it together with keyboardView.keyboard.
     */
    private lateinit var currentKeyboard: KeyboardLayout

    /**
     * Built in onInitializeInterface from XML; loadFontXml compares keyboardView.keyboard against
     * these by identity to choose a draw routine.
     */
    private lateinit var qwertyKeyboard: KeyboardLayout
    private lateinit var symbolsKeyboardNumeric: KeyboardLayout
    private lateinit var symbolsKeyboardArithmetic: KeyboardLayout

    /**
     * True until the first onStartInputView completes; refreshThemeColors runs before it is
     * cleared, so the banner stays hidden on the first show.
     */
    private var firstLaunch = true

    private lateinit var keyboardView: AppKeyboardView
    private lateinit var fontsContainer: LinearLayout
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Index into fontNames and fontNamePoints. It falls back to 1 when no saved index is found,
     * and index 0 is the only font for which caps lock upper-cases a committed letter.
     */
    private var selectedFontIndex = 1
    /**
     * Asset file names from R.array.xmlFontNames; loadFontXml opens fontNames[fontIndex], so this
     * order has to line up with the entries in fontNames.xml.
     */
    private var fontNames: Array<String> = arrayOf()
    private lateinit var audioManager: AudioManager
    /**
     * Code points of each font's display name read from fontNames.xml; selectFont treats the last
     * entry as a link to the rating page, not as a font.
     */
    private val fontNamePoints = ArrayList<CodePointList>()
    private lateinit var parentLayout: ConstraintLayout
    /**
     * The font currently highlighted in the strip; selectFont unhighlights it before it highlights
     * the new one.
     */
    private var previousFontIndex = -1

    companion object {
        private val TAG: String = SoftKeyboard::class.java.simpleName
    }

    /**
     * Caps the font scale for the keyboard's resources, then loads the font asset list, the
     * preference file and the audio manager used for key sounds.
     */
    override fun onCreate() {
        super.onCreate()
        val configuration = resources.configuration
        try {
            // Example: a user scale of 1.5 is cut to 1.3, and scaledDensity becomes 1.3 times
            // density, so sp text sizes follow the capped scale; a scale of 1.2 is left unchanged.
            if (configuration.fontScale > 1.3) {
                configuration.fontScale = 1.3f
                val metrics = resources.displayMetrics
                (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
                metrics.scaledDensity = configuration.fontScale * metrics.density
                createConfigurationContext(configuration)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).also {
            resources.getString(R.string.word_separators)
        }
        val stringArray = resources.getStringArray(R.array.xmlFontNames)
        Log.d(TAG, "onCreate: stringArray: " + stringArray.size)
        fontNames = stringArray
        // Holds soundOptionKey, themeOptionKey, hasRatedBeforeKey_v2 and LastTimeSettingThemeKey;
        // onKey opens the same file again by name.
        sharedPreferences = getSharedPreferences("fk_preference", Context.MODE_PRIVATE)
        audioManager = (getSystemService(AUDIO_SERVICE) as AudioManager)
    }

    /**
     * Inflates the keyboard, wires the unlock banner, parses fontNames.xml, loads the saved font
     * onto the keys and sets up the emoji panel and the font picker behind the logo button.
     * qwertyKeyboard is read here, so onInitializeInterface must already have run.
     */
    override fun onCreateInputView(): View? {
        parentLayout = layoutInflater.inflate(R.layout.keyboardview_layout, null) as ConstraintLayout
        keyboardView = parentLayout.findViewById(R.id.appKeyboardView)
        fontsContainer = parentLayout.findViewById(R.id.fontsContainer)

        // Every newly created input view starts on the letters layout.
        currentKeyboard = qwertyKeyboard
        keyboardView.keyboard = currentKeyboard
        keyboardView.setOnKeyboardActionListener(this)

        unlockContainer = parentLayout.findViewById(R.id.unlockContainer)
        unlockBtn = parentLayout.findViewById(R.id.unlockBtn)
        // Returning false leaves each touch unconsumed, so the container's own touch handling
        // still runs.
        unlockContainer.setOnTouchListener { _, _ -> false }
        unlockBtn.setOnClickListener {
            playClickSound()
            keyboardView.performKeyHaptic()
            // The first tap records the user as having rated, stamps the current time and opens
            // the rating page; later taps open KeyboardMainActivity with from=change_theme. A
            // service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (sharedPreferences.getBoolean("hasRatedBeforeKey_v2", false)){
                // Open main activity to change theme.
                Intent(this, KeyboardMainActivity::class.java).apply {
                    putExtra("from", "change_theme")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }.also { startActivity(it) }
            } else {
                sharedPreferences.edit().putBoolean("hasRatedBeforeKey_v2", true).apply()
                // The time is stored truncated to Int, the same form refreshThemeColors computes,
                // so the two values are subtracted in the same units.
                sharedPreferences.edit().putInt("LastTimeSettingThemeKey", System.currentTimeMillis().toInt()).apply()
                // Open rating page
                openRatingPage()
            }
        }

        // -- Font --
        var xmlFontInput: InputStream? = null
        try {
            // fontNames.xml has one fontCodePoint element per entry, each with a fontName child of
            // decimal code points separated by single spaces.
            xmlFontInput = assets.open("fontNames.xml")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var doc: Document? = null
        try {
            // Parses the whole stream into a DOM; the failures the parser reports are only logged.
            with(DocumentBuilderFactory.newInstance()) { doc = newDocumentBuilder().parse(xmlFontInput) }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: SAXException) {
            e.printStackTrace()
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
        }

        // Merges adjacent text nodes, so getXmlValue reads each value from one first child text
        // node.
        doc!!.documentElement.normalize()
        with(doc!!) {
            with(getElementsByTagName("fontCodePoint")) {
                // Cleared first so a recreated input view replaces the list instead of appending a
                // second copy.
                fontNamePoints.clear()
                for (i in 0 until length) {
                    with(item(i)) {
                        if (nodeType == Node.ELEMENT_NODE) {
                            with(this as Element) {
                                val namePoints = ArrayList<Int>()
                                // Example: a fontName of "72 105" contains a space and becomes
                                // [72, 105]; "65" has none and becomes [65].
                                val hasSpace = getXmlValue("fontName", this)!!.contains(" ")
                                getXmlValue("fontName", this)!!.apply {
                                    if (hasSpace) {
                                        for (s in split(" "))
                                            namePoints.add(s.toInt())
                                    } else {
                                        namePoints.add(this.toInt())
                                    }
                                    fontNamePoints.add(CodePointList(namePoints))
                                }
                            }
                        }
                    }
                }
            }
        }

        // --  Restore font --
        restoreSavedFont()
        // Runs after restoreSavedFont loaded the saved font; that call needs keyboardView.keyboard
        // set above, because loadFontXml picks its draw routine from the view's current layout.
        keyboardView.updateShiftIcons()
        keyboardView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action != MotionEvent.ACTION_DOWN)
                return@setOnTouchListener false
            // Each press schedules dismissMiniKeyboard 150 ms later, and the listener returns
            // false so the keyboard view still processes the touch itself.
            Handler().postDelayed({ keyboardView.dismissMiniKeyboard() }, 150)
            false
        }

        emojiView = parentLayout.findViewById(R.id.llEmojiView)
        emojiPeopleIcon = parentLayout.findViewById(R.id.emojisPeople)
        emojiFlowerIcon = parentLayout.findViewById(R.id.emojisFlower)
        emojiFoodIcon = parentLayout.findViewById(R.id.emojisFood)
        emojiBellIcon = parentLayout.findViewById(R.id.emojisBell)
        emojiCarIcon = parentLayout.findViewById(R.id.emojisCar)
        emojiElectronicsIcon = parentLayout.findViewById(R.id.emojisElectronics)
        emojiSymbolIcon = parentLayout.findViewById(R.id.emojisSymbol)
        emojiDeleteIcon = parentLayout.findViewById(R.id.emojisDelete)
        hideEmojiIcon = parentLayout.findViewById(R.id.hideEmojiView)

        val emojiGridView = parentLayout.findViewById<GridView>(R.id.gridViewEmoji)
        // Seven columns; the grid opens on the people category each time the input view is built.
        emojiGridView.numColumns = 7
        emojiGridView.gravity = Gravity.CENTER
        emojiGridView.adapter = EmojiAdapter(this, this, PeopleEmojis.emojis, 0)

        // Each category icon swaps in a new adapter over its own list: the bell icon shows
        // SportsEmojis and the symbol icon SymbolEmojis2, each with its own fixed last argument.
        emojiPeopleIcon.setOnClickListener {
            playClickSound()
            emojiGridView.adapter = EmojiAdapter(this, this, PeopleEmojis.emojis, 0)
        }
        emojiFlowerIcon.setOnClickListener {
            playClickSound()
            emojiGridView.adapter = EmojiAdapter(this, this, FlowerEmojis.emojis, 1)
        }
        emojiFoodIcon.setOnClickListener {
            playClickSound()
            emojiGridView.adapter = EmojiAdapter(this, this, FoodEmojis.emojis, 5)
        }
        emojiBellIcon.setOnClickListener {
            playClickSound()
            emojiGridView.adapter = EmojiAdapter(this, this, SportsEmojis.emojis, 2)
        }
        emojiCarIcon.setOnClickListener {
            playClickSound()
            emojiGridView.adapter = EmojiAdapter(this, this, CarEmojis.emojis, 3)
        }
        emojiElectronicsIcon.setOnClickListener {
            playClickSound()
            emojiGridView.adapter = EmojiAdapter(this, this, ElectronicsEmojis.emojis, 6)
        }
        emojiSymbolIcon.setOnClickListener {
            playClickSound()
            emojiGridView.adapter = EmojiAdapter(this, this, SymbolEmojis2.emojis, 4)
        }
        // Deletes one char before the cursor when it is a letter, digit, control char, high
        // surrogate or undefined; otherwise it looks at two chars.
        emojiDeleteIcon.setOnClickListener {
            playClickSound()

            val ic = this@SoftKeyboard.currentInputConnection
            try {
                // Example: with "a" and an emoji before the cursor, the last char is a low
                // surrogate, which is defined and not a letter, so the two-char read finds a high
                // surrogate and removes both. Empty or missing text throws, is logged, and nothing
                // is deleted.
                val c = ic.getTextBeforeCursor(1, 0)!!.get(0)
                if (c.isLetter() || c.isISOControl() || c.isDigit()) {
                    ic.deleteSurroundingText(1, 0)
                } else if (c.isHighSurrogate()) {
                    ic.deleteSurroundingText(1, 0)
                } else if (!c.isDefined()) {
                    ic.deleteSurroundingText(1, 0)
                } else {
                    // A surrogate pair before the cursor is deleted as a whole
                    val c2: Char = ic.getTextBeforeCursor(2, 0)!!.get(0)
                    if (c2.isHighSurrogate()) {
                        ic.deleteSurroundingText(2, 0)
                    } else {
                        ic.deleteSurroundingText(1, 0)
                    }
                }
            } catch (e: java.lang.Exception) {
                Log.d("main", "Exception deleting no char $e")
            }
        }
        hideEmojiIcon.setOnClickListener {
            playClickSound()
            // Only hides the panel; the next press of key 204 opens it again.
            if (emojiView.visibility == View.VISIBLE) {
                emojiView.visibility = View.GONE
            }
        }

        val logo = parentLayout.findViewById<ImageView>(R.id.fk_logo_button)
        logo.setImageResource(R.drawable.ic_more_text)
        // On a press it opens the font-style panel with a new FontListAdapter over fontNamePoints
        // in four columns, scrolled to the selected font. Returning false leaves the touch to the
        // image view.
        logo.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                playClickSound()
                val llFontStyle = parentLayout.findViewById<LinearLayout>(R.id.llFontStyle)
                val hideFontStyle = parentLayout.findViewById<ImageView>(R.id.hideFontStyle).also { tintIcon(it) }
                hideFontStyle.setOnClickListener { llFontStyle.visibility = View.GONE }

                // The panel and its close icon take the current theme each time they open, because
                // the theme can change between shows.
                llFontStyle.setBackgroundColor(ContextCompat.getColor(this, keyboardView.theme.backgroundColor))
                llFontStyle.visibility = View.VISIBLE
                keyboardView.performKeyHaptic()
                val fontListAdapter = FontListAdapter(fontNamePoints, selectedFontIndex, this, keyboardView.theme)
                val fontListBoard = parentLayout.findViewById<RecyclerView>(R.id.fontListBoard)
                fontListBoard.layoutManager = GridLayoutManager(this@SoftKeyboard, 4)
                fontListBoard.adapter = fontListAdapter
                fontListBoard.scrollToPosition(selectedFontIndex)
                // A tapped item takes the selected look at once, and selectFont runs 150 ms later
                // through a Handler on the main thread.
                fontListAdapter.onItemClickListener = { pos, tv ->
                    playClickSound()
                    if (keyboardView.theme.themeId == 15) {
                        // Theme 15 uses its neon selection drawable; other themes use the theme's
                        // selectedBackgroundResId.
                        tv.setBackgroundResource(R.drawable.shape_selected_background_neon)
                    } else {
                        tv.setBackgroundResource(keyboardView.theme.selectedBackgroundResId)
                    }
                    tv.setTextColor(keyboardView.theme.keyTextColor)
                    Handler().postDelayed({ selectFont(pos) }, 150)
                }
            }
            false
        }
        return parentLayout
    }

    override fun onStartInput(attribute: EditorInfo, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        Log.d("onStartInput:", "onStartInput:" + attribute.actionId)
    }

    /**
     * Runs each time the keyboard is shown for an editor: stores the EditorInfo, applies the saved
     * theme, rebuilds the font strip and recolors it.
     */
    override fun onStartInputView(info: EditorInfo, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        editorInfo = info
        keyboardView.dismissMiniKeyboard()

        // Theme index from preferences, 0 when none is saved; applyTheme sets the
        // keyboardView.theme values that every color lookup below reads.
        val predefTheme = sharedPreferences.getInt("themeOptionKey", 0)
        keyboardView.applyTheme(predefTheme)
        parentLayout.findViewById<ImageView>(R.id.fk_logo_button).also { tintIcon(it) }

        // --  Populate font views --
        val onlyTextViews = ArrayList<TextView>()
        // A negative saved index means none is stored, and 1 is used instead, the same fallback as
        // restoreSavedFont.
        selectedFontIndex = UnicodeUtils.savedFontIndex(this)
        if (selectedFontIndex < 0) {
            selectedFontIndex = 1
        }
        // Keeps the highlight tracking in step with the restored index, so the next selectFont
        // unhighlights the right card.
        previousFontIndex = selectedFontIndex

        // Emptied first because this runs on every show; refreshThemeColors and the highlight
        // helpers index fontsContainer by position, so child i has to be the card for font i.
        fontsContainer.removeAllViews()
        for (i in fontNamePoints.indices) {
            // --  The CardView --
            val cardView = CardView(this@SoftKeyboard, null)
            var params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(10, 20, 10, 20)
            cardView.radius = 10f
            cardView.cardElevation = 10f
            cardView.layoutParams = params
            cardView.setBackgroundColor(ContextCompat.getColor(this, keyboardView.theme.backgroundColor))
            // --  The text view --
            val textView = TextView(this@SoftKeyboard)
            params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            textView.gravity = Gravity.CENTER
            textView.textSize = 16f

            val sizeCount = fontNamePoints[i].codePoints.size
            val mCodes = IntArray(sizeCount)
            // Only names of two or more code points get text; a single-code name leaves the
            // TextView empty.
            if (sizeCount > 1) {
                for (x in 0 until sizeCount)
                    mCodes[x] = fontNamePoints[i].codePoints[x]
                textView.text = UnicodeUtils.joinCodePoints(mCodes)
            }

            // Ids start at 1; highlightFontView looks the view up again by this id.
            textView.id = i + 1
            // Names of up to four chars get 40 px side padding, longer ones 20 px; example: a
            // three-char name gets 40 and a six-char name 20.
            val px = if (textView.text.length <= 4) 40 else 20
            textView.setPadding(px, 16, px, 16)
            textView.layoutParams = params

            cardView.addView(textView)
            fontsContainer.addView(cardView)
            onlyTextViews.add(textView)
            textView.setTextColor(keyboardView.theme.keyTextColor)
            // A tap on a card goes straight to selectFont with that card's position.
            textView.setOnClickListener { selectFont(i) }
        }
        fontsContainer.requestLayout()

        // Runs while firstLaunch is still true on the first show, so the banner stays hidden that
        // time.
        refreshThemeColors()
        firstLaunch = false
        Log.d("onStartInputView:", "onStartInputView:" + info.actionId)
    }

    /**
     * Builds the three layouts from their XML resources. A failure is logged, and the lateinit
     * layouts stay unset.
     */
    override fun onInitializeInterface() {
        super.onInitializeInterface()
        try {
            qwertyKeyboard = KeyboardLayout(this, R.xml.qwerty)
            symbolsKeyboardNumeric = KeyboardLayout(this, R.xml.symbol_numeric)
            symbolsKeyboardArithmetic = KeyboardLayout(this, R.xml.symbol_arithmetic)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Plays key feedback only; text and state changes happen in onKeys. Example: codes [32] give
     * the spacebar sound, the delete code the delete sound, done the return sound, 204 and shift
     * the standard press, anything else the plain click.
     */
    override fun onKey(codes: IntArray?, keyIndex: Int) {
        // Opens the preference file by name on every key; it is the same file the
        // sharedPreferences field holds.
        val preferences = getSharedPreferences("fk_preference", Context.MODE_PRIVATE)!!
        if (preferences.getBoolean("soundOptionKey", true)) {
            // An empty array plays nothing.
            if (codes!!.isNotEmpty()) {
                val code = codes[0]
                val sound: Int
                sound = when {
                    code == KeyboardLayout.DELETE_KEY_CODES[0] -> AudioManager.FX_KEYPRESS_DELETE
                    code == 204 -> AudioManager.FX_KEYPRESS_STANDARD
                    code == Keyboard.KEYCODE_DONE -> AudioManager.FX_KEYPRESS_RETURN
                    code == ' '.toInt() -> AudioManager.FX_KEYPRESS_SPACEBAR
                    code == Keyboard.KEYCODE_SHIFT -> AudioManager.FX_KEYPRESS_STANDARD
                    else -> AudioManager.FX_KEY_CLICK
                }
                audioManager.playSoundEffect(sound, 1f)
            }
        }
    }

    override fun onPress(keyCode: Int, keyIndex: Int) {}
    override fun onText(text: CharSequence?) {}

    /**
     * Handles a released key. Several codes commit as one joined string; otherwise the first code
     * chooses between delete, shift, done, the mode change, -102, the emoji key 204 and plain
     * text.
     */
    override fun onKeys(codes: IntArray?, keyIndices: IntArray?) {
        var ic = currentInputConnection

        // With no input connection nothing happens, not even a layout switch.
        ic?.let {
            if (codes == null) {
                NullPointerException().printStackTrace()
                return
            }
            val sizeCount = codes.size
            // Example: codes [72, 105] commit the joined string in one call and skip every other
            // branch, including ending a one-shot shift.
            if (sizeCount > 1) {
                ic.commitText(UnicodeUtils.joinCodePoints(codes), 1)
                return
            }
            val primaryCode = codes[0]
            // Delete is sent as a down and up KEYCODE_DEL pair, so the editor applies its own
            // backspace handling instead of a fixed text deletion.
            if (primaryCode == KeyboardLayout.DELETE_KEY_CODES[0]) {
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                return
            }
            if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                // A second tap on shift within 500 ms toggles the locked state
                var now = System.currentTimeMillis()
                // Example: taps at 1000 and 1300 ms give 1000 + 500 > 1300, so capsLock flips and
                // lastShiftTime becomes 0; a single tap at 1000 followed by one at 2000 turns caps
                // lock off.
                if (lastShiftTime + 500L > now) {
                    currentKeyboard.capsLock = !currentKeyboard.capsLock
                    now = 0L
                } else {
                    currentKeyboard.capsLock = false
                }
                lastShiftTime = now

                // Every shift tap turns the modifier on, whether or not caps lock changed.
                currentKeyboard.setModifierState(true)
                // An empty codePoints means no font has been loaded, so only a key redraw is
                // requested.
                if (codePoints.isNotEmpty()) {
                    var hasCodeCapPoints: Boolean
                    with(document!!) {
                        hasCodeCapPoints = try {
                            // Checks whether any fontCodePoint of the loaded font has a codeCap
                            // child; any XPath failure counts as none, and the keys keep their
                            // current codes.
                            val node = XPathFactory.newInstance().newXPath()
                                .compile("/fonts/fontCodePoint/codeCap")
                                .evaluate(this, XPathConstants.NODESET)
                            (node as NodeList).length > 0
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            false
                        }
                    }
                    if (hasCodeCapPoints) {
                        keyboardView.invalidateKeys()
                        // When neither shift nor caps lock is on, the plain codes load first; the
                        // codeCap load follows in every case, and since each load replaces
                        // codePoints, its values are the ones left on the keys.
                        if (!currentKeyboard.modifierState && !currentKeyboard.capsLock)
                            loadFontXml(selectedFontIndex, "code")
                        loadFontXml(selectedFontIndex, "codeCap")
                    }
                } else {
                    keyboardView.invalidateKeys()
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                // Performs the editor's own action for GO, NEXT, SEARCH, SEND or DONE; any other
                // actionId, or no EditorInfo, falls back to GO. It returns before
                // updateShiftIcons.
                if (editorInfo != null) {
                    when (editorInfo!!.actionId) {
                        EditorInfo.IME_ACTION_GO -> ic.performEditorAction(EditorInfo.IME_ACTION_GO)
                        EditorInfo.IME_ACTION_NEXT -> ic.performEditorAction(EditorInfo.IME_ACTION_NEXT)
                        EditorInfo.IME_ACTION_SEARCH -> ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH)
                        EditorInfo.IME_ACTION_SEND -> ic.performEditorAction(EditorInfo.IME_ACTION_SEND)
                        EditorInfo.IME_ACTION_DONE -> ic.performEditorAction(EditorInfo.IME_ACTION_DONE)
                        else -> ic.performEditorAction(EditorInfo.IME_ACTION_GO)
                    }
                } else {
                    ic.performEditorAction(EditorInfo.IME_ACTION_GO)
                }
                return
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                // Only the letters layout leads to the numeric symbols; from either symbols layout
                // this key returns to letters. Back on letters, restoreSavedFont reloads and
                // redraws the saved font, and on the numeric layout the font's digits are drawn.
                currentKeyboard =
                    if (keyboardView.keyboard == qwertyKeyboard) symbolsKeyboardNumeric else qwertyKeyboard
                keyboardView.keyboard = currentKeyboard
                if (keyboardView.keyboard == qwertyKeyboard) restoreSavedFont()
                if (currentKeyboard != symbolsKeyboardNumeric) return
                loadFontXml(selectedFontIndex, "code")
                return
            } else if (primaryCode == -102) {
                // Key -102 flips between the two symbols layouts and goes to the numeric one from
                // letters; only the numeric layout has the font's digits redrawn.
                currentKeyboard =
                    if (keyboardView.keyboard == symbolsKeyboardNumeric) symbolsKeyboardArithmetic else symbolsKeyboardNumeric
                keyboardView.keyboard = currentKeyboard
                if (currentKeyboard != symbolsKeyboardNumeric) return
                loadFontXml(selectedFontIndex, "code")
                return
            } else if (primaryCode == 204) {
                // Key 204 toggles the emoji panel. When opening it, the panel takes the theme
                // background and every icon is tinted first.
                if (emojiView.visibility == View.VISIBLE) {
                    emojiView.visibility = View.GONE
                    return
                }
                emojiView.setBackgroundColor(ContextCompat.getColor(this, keyboardView.theme.backgroundColor))
                tintIcon(emojiPeopleIcon)
                tintIcon(emojiFlowerIcon)
                tintIcon(emojiFoodIcon)
                tintIcon(emojiBellIcon)
                tintIcon(emojiCarIcon)
                tintIcon(emojiElectronicsIcon)
                tintIcon(emojiSymbolIcon)
                tintIcon(emojiDeleteIcon)
                tintIcon(hideEmojiIcon)
                emojiView.visibility = View.VISIBLE
                return
            } else {
                // Caps lock upper-cases only a letter and only under font 0; other fonts put their
                // capitals on the keys through codeCap.
                var primaryChar = primaryCode.toChar()
                if (Character.isLetter(primaryChar) && currentKeyboard.capsLock && selectedFontIndex == 0) {
                    primaryChar = Character.toUpperCase(primaryChar)
                }
                // Decimal strings of five or more chars, so 10000 and up but also -1000 and below,
                // go through codePointToString; shorter ones become a single Char. Example: 65
                // commits through the Char path.
                val text = if (primaryCode.toString().length >= 5) {
                    UnicodeUtils.codePointToString(primaryCode)
                } else {
                    primaryChar.toString()
                }
                ic.commitText(text, 1) // send as regular text

                // A one-shot shift, with the modifier on and caps lock off, ends after one char:
                // the view is unshifted and the plain codes reloaded. Every other case returns
                // here without updateShiftIcons.
                if (!currentKeyboard.modifierState || currentKeyboard.capsLock) return
                keyboardView.setShifted(false)
                loadFontXml(selectedFontIndex, "code")
            }
            // Reached only after a shift tap or after the char that ends a one-shot shift.
            keyboardView.updateShiftIcons()
            return
        }
    }

    /**
     * Resets selectedFontIndex to the saved index, or to 1 when the saved value is negative, and
     * loads that font's plain codes; codeCap is not loaded here, so the keys show the unshifted
     * set.
     */
    private fun restoreSavedFont() {
        selectedFontIndex = (1)
        if (UnicodeUtils.savedFontIndex(this) >= 0) {
            selectedFontIndex = (UnicodeUtils.savedFontIndex(this))
        }
        loadFontXml(selectedFontIndex, "code")
    }

    /**
     * Loads the code points of the font at [fontIndex] from its XML asset, reading the [tagName]
     * tag, and puts them on the keys of the shown keyboard.
     */
    private fun loadFontXml(fontIndex: Int, tagName: String) {
        // A missing asset leaves the stream null, and the parse below then fails.
        val xmlFontInput = try {
            assets.open(fontNames[fontIndex])
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        try {
            // Any parse failure, including one caused by a null stream, is logged and leaves
            // document null.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFontInput)
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "parseXmlFont: " + e.message)
            document = null
        }

        with(document!!) {
            documentElement.normalize()
        }
        with(document!!) {
            with(getElementsByTagName("fontCodePoint")) {
                // Cleared first so each call replaces the previous font's points instead of
                // appending to them.
                codePoints.clear()
                for (i in 0 until length) {
                    with(item(i)) {
                        if (nodeType == Node.ELEMENT_NODE) {
                            with(this as Element) {
                                val tmpCodePoints = ArrayList<Int>()
                                // tagName is either "code" or "codeCap". Each one holds
                                // decimal code points separated by spaces.
                                if (getXmlValue(tagName, this)!!.contains(" ")) {
                                    for (s in getXmlValue(tagName, this)!!.split(" ")) {
                                        tmpCodePoints.add(s.toInt())
                                    }
                                } else {
                                    tmpCodePoints.add(getXmlValue(tagName, this)!!.toInt())
                                }
                                codePoints.add(CodePointList(tmpCodePoints))
                            }
                        }
                    }
                }
            }
        }

        // Lists of 26 or fewer entries get ten more single-code entries, 48 through 57, in that
        // order. Example: a 26-entry font grows to 36 entries, and drawNumericFontKeys puts entry
        // 26 + i on numeric key i.
        if (codePoints.size <= 26) {
            for (i in 0..9) {
                codePoints.add(CodePointList(ArrayList(listOf(48 + i))))
            }
        }
        // Only the letters and numeric layouts are drawn; the arithmetic layout keeps its XML
        // labels.
        val keyboard = keyboardView.keyboard
        if (keyboard == qwertyKeyboard) {
            drawQwertyFontKeys(fontIndex)
            return
        }
        if (keyboard == symbolsKeyboardNumeric) {
            drawNumericFontKeys()
        }
    }

    /**
     * Makes sure the key buffer of [view] exists and fits the view.
     */
    private fun prepareKeyBuffer(view: AppKeyboardView) {
        // Does work only when no buffer exists or keysDirty is set; after it, invalidateKeys has
        // run and keysDirty is false.
        val buffer = view.buffer
        if (buffer == null || view.keysDirty) {
            // The bitmap is replaced only when it is missing, or when keysDirty is set and its
            // size no longer matches the view; a dirty buffer of the right size is kept and only
            // redrawn.
            if (buffer == null || view.keysDirty && (buffer.width != view.width || view.buffer!!.height != view.height)) {
                // Make sure our bitmap is at least 1x1
                view.buffer = Bitmap.createBitmap(
                    Math.max(1, view.width), Math.max(1, view.height), Bitmap.Config.ARGB_8888
                )
                view.bufferCanvas = Canvas(view.buffer!!)
            }
            view.invalidateKeys()
            view.keysDirty = false
        }
    }

    /**
     * Puts the font's code points on the letter keys, fills their accent popups and draws them
     * into the key buffer.
     */
    private fun drawQwertyFontKeys(fontIndex: Int) {
        // Writes up to 26 entries of codePoints into the letter keys' codes and labels, fills
        // accent popups when hasAccentPopups(fontIndex) is true, and paints the keys into
        // bufferCanvas clipped to dirtyRect. It then sets the period key and calls
        // finishKeyBufferDraw, which restores the canvas state saved here.
        val view = keyboardView
        val textSize = resources.getDimensionPixelSize(R.dimen.key_text_size)
        prepareKeyBuffer(view)
        // Returns before save(), so finishKeyBufferDraw's restore never runs without a matching
        // save.
        if (view.keyboard == null) return

        view.bufferCanvas.save()
        val canvas = view.bufferCanvas
        canvas.clipRect(view.dirtyRect)
        val paint = view.paint
        val clipRegion = view.clipBounds
        var keyPadding: Rect? = view.keyPadding
        val invalidatedKey = view.invalidatedKey
        paint.color = view.textColor
        // Whether the clip region lies completely inside the invalidated key
        val drawSingleKey = invalidatedKey != null && canvas.getClipBounds(clipRegion) &&
                invalidatedKey.left - 1 <= clipRegion.left && invalidatedKey.top - 1 <= clipRegion.top &&
                invalidatedKey.left + invalidatedKey.width + 1 >= clipRegion.right &&
                invalidatedKey.top + invalidatedKey.height + 1 >= clipRegion.bottom
        // Clears the clipped area to transparent before the keys are painted again.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        view.labelTextSize = textSize

        // At most one entry per letter key, so entries past 25 never reach this layout.
        val keyCount = Math.min(codePoints.size, 26)
        // Key indices of the letter keys; index 19 is skipped
        val letterKeys = intArrayOf(
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22, 23, 24, 25, 26
        )
        var lastPadding: Rect? = null
        // Starts as the view's key padding, which the labels below are drawn inside.
        var drawPadding: Rect? = keyPadding
        var i = 0
        while (i < keyCount) {
            // Example: entry i = 19 goes to key 20, because the table skips index 19.
            val key = view.keys[letterKeys[i]]
            val size = codePoints[i].codePoints.size
            val codes = IntArray(size)
            // The key's codes array is replaced, so a press sends this font's code points through
            // onKeys, where several codes commit as one joined string.
            key.codes = codes
            if (size > 1) {
                for (j in 0 until size) {
                    codes[j] = codePoints[i].codePoints[j]
                }
            } else {
                codes[0] = codePoints[i].codePoints[0]
            }

            key.label = if (codes.size > 1) {
                UnicodeUtils.joinCodePoints(codes)
            } else {
                if (codes[0].toString().length >= 5) {
                    UnicodeUtils.codePointToString(codes[0])
                } else {
                    codes[0].toChar().toString()
                }
            }

            Log.d(AppKeyboardView.TAG, "onFontDraw: i8: $i")
            // Popups are rebuilt on every draw, so changing font leaves no accents of the previous
            // one.
            key.popupCharacters.clear()
            // The accent sets are chosen by entry position i, not key index: i = 19 is key 20.
            // Each popup comes from buildCodeList with the key's codes and one number from the
            // lists below.
            if (view.hasAccentPopups(fontIndex)) {
                // Set to false by entries 11, 12 and every entry without accents; only the listed
                // entries with accents reassign drawPadding from keyPadding.
                var usesKeyPadding = true
                when (i) {
                    2 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 770))
                        key.popupCharacters.add(view.buildCodeList(codes, 776))
                        key.popupCharacters.add(view.buildCodeList(codes, 772))
                        key.popupCharacters.add(view.buildCodeList(codes, 780))
                        key.popupCharacters.add(view.buildCodeList(codes, 775))
                        key.popupCharacters.add(view.buildCodeList(codes, 802))
                    }
                    19 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 769))
                        key.popupCharacters.add(view.buildCodeList(codes, 780))
                        key.popupCharacters.add(view.buildCodeList(codes, 775))
                    }
                    21 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 807))
                        key.popupCharacters.add(view.buildCodeList(codes, 780))
                    }
                    24 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 771))
                        key.popupCharacters.add(view.buildCodeList(codes, 769))
                    }
                    5 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 776))
                        key.popupCharacters.add(view.buildCodeList(codes, 775))
                    }
                    6 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 770))
                        key.popupCharacters.add(view.buildCodeList(codes, 776))
                        key.popupCharacters.add(view.buildCodeList(codes, 795))
                        key.popupCharacters.add(view.buildCodeList(codes, 772))
                        key.popupCharacters.add(view.buildCodeList(codes, 780))
                    }
                    7 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 802))
                        key.popupCharacters.add(view.buildCodeList(codes, 776))
                    }
                    8 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 770))
                        key.popupCharacters.add(view.buildCodeList(codes, 795))
                        key.popupCharacters.add(view.buildCodeList(codes, 776))
                        key.popupCharacters.add(view.buildCodeList(codes, 772))
                        key.popupCharacters.add(view.buildCodeList(codes, 780))
                        key.popupCharacters.add(view.buildCodeList(codes, 775))
                        key.popupCharacters.add(view.buildCodeList(codes, 771))
                    }
                    10 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 774))
                        key.popupCharacters.add(view.buildCodeList(codes, 770))
                        key.popupCharacters.add(view.buildCodeList(codes, 778))
                        key.popupCharacters.add(view.buildCodeList(codes, 776))
                        key.popupCharacters.add(view.buildCodeList(codes, 772))
                        key.popupCharacters.add(view.buildCodeList(codes, 780))
                        key.popupCharacters.add(view.buildCodeList(codes, 775))
                    }
                    11 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 769))
                        key.popupCharacters.add(view.buildCodeList(codes, 780))
                        usesKeyPadding = false
                    }
                    12 -> {
                        key.popupCharacters.add(view.buildCodeList(codes, 822))
                        key.popupCharacters.add(view.buildCodeList(codes, 823))
                        usesKeyPadding = false
                    }
                    else -> usesKeyPadding = false
                }
                if (usesKeyPadding) {
                    drawPadding = keyPadding
                }

                // On a full redraw every key is painted; when the clip fits inside the invalidated
                // key, only that key is.
                if (!drawSingleKey || invalidatedKey === key) {
                    val drawableState = key.getCurrentDrawableState()
                    val keyBackground = key.background
                    keyBackground.setState(drawableState)
                    val label = key.label.toString()
                    val bounds = keyBackground.bounds
                    // Background bounds are reset only when the key size differs from them.
                    if (key.width != bounds.right || key.height != bounds.bottom) {
                        keyBackground.setBounds(0, 0, key.width, key.height)
                    }
                    // The key is drawn in key-local coordinates; the opposite translate after the
                    // icon returns the canvas to view coordinates for the next key.
                    canvas.translate(key.left.toFloat(), key.top.toFloat())
                    keyBackground.draw(canvas)
                    if (label != null) {
                        val typeface: Typeface
                        // A label of several chars from a single code is drawn bold at
                        // keyTextSize; every other label uses labelTextSize, which was set to
                        // key_text_size above.
                        if (label.length > 1 && codes.size < 2) {
                            paint.textSize = view.keyTextSize.toFloat()
                            typeface = Typeface.DEFAULT_BOLD
                        } else {
                            paint.textSize = view.labelTextSize.toFloat()
                            typeface = Typeface.DEFAULT
                        }
                        paint.typeface = typeface
                        paint.color = key.textColor
                        paint.setShadowLayer(view.shadowRadius.toFloat(), 0f, 0f, view.shadowColor)
                        val padding = drawPadding!!
                        // Example: key width 100 with padding left 10 and right 6 gives labelX =
                        // (100 - 16) / 2 + 10 = 52; height 80 with padding 8 and 8 gives labelY
                        // 32, and with textSize 40 and descent 10 the baseline is 15 + 32 + 8 =
                        // 55.
                        val labelX = ((key.width - padding.left - padding.right) / 2 + padding.left).toFloat()
                        val labelY = ((key.height - padding.top - padding.bottom) / 2).toFloat()
                        canvas.drawText(label, labelX, (paint.textSize - paint.descent()) / 2f + labelY + padding.top, paint)
                        // The paint is shared with the view, so its shadow is cleared before
                        // anything else uses it.
                        paint.setShadowLayer(0f, 0f, 0f, 0)
                    }
                    val icon = key.iconPreview
                    if (icon != null) {
                        val padding = drawPadding!!
                        // Example: key width 100, padding 10 and 6, icon width 24 give iconX =
                        // (100 - 16 - 24) / 2 + 10 = 40.
                        val iconX = (key.width - padding.left - padding.right - icon.intrinsicWidth) / 2 + padding.left
                        val iconY = (key.height - padding.top - padding.bottom - icon.intrinsicHeight) / 2 + padding.top
                        canvas.translate(iconX.toFloat(), iconY.toFloat())
                        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                        icon.draw(canvas)
                        canvas.translate(-iconX.toFloat(), -iconY.toFloat())
                    }
                    canvas.translate(-key.left.toFloat(), -key.top.toFloat())
                }
                lastPadding = drawPadding
            } else {
                drawPadding = keyPadding
                // A key of a font without accent popups gets only its background drawn here, so
                // no background covers a label drawn above.
                val drawableState = key.getCurrentDrawableState()
                val keyBackground = key.background
                keyBackground.setState(drawableState)
                keyBackground.setBounds(0, 0, key.width, key.height)
                canvas.translate(key.left.toFloat(), key.top.toFloat())
                keyBackground.draw(canvas)
                canvas.translate(-key.left.toFloat(), -key.top.toFloat())
            }
            // After i++, keyPadding takes lastPadding, which only the accent branch sets; with
            // accents on, that is the rect the previous key was drawn with.
            i++
            keyPadding = lastPadding
        }

        // The dot key gets the accent popups when the font supports them
        val keys = view.keys
        for (index in keys.indices) {
            if (index < keys.size) {
                val key = keys[index]
                // Matched by first code 46 wherever it sits among the keys, after the buffer was
                // painted above; each match gets its popups rebuilt on the dottedCircle code, or
                // its label reset to "." when the font has no accents.
                if (key.codes[0] == 46) {
                    key.popupCharacters.clear()
                    val label: String
                    if (view.hasAccentPopups(fontIndex)) {
                        val dottedCircle = intArrayOf(9676)
                        key.popupCharacters.add(view.buildCodeList(dottedCircle, 803))
                        key.popupCharacters.add(view.buildCodeList(dottedCircle, 777))
                        key.popupCharacters.add(view.buildCodeList(dottedCircle, 769))
                        key.popupCharacters.add(view.buildCodeList(dottedCircle, 768))
                        key.popupCharacters.add(view.buildCodeList(dottedCircle, 771))
                        label = ".\u00b4`~"
                    } else {
                        label = "."
                    }
                    key.label = label
                }
            }
        }
        finishKeyBufferDraw(view)
    }

    /**
     * Puts the font's digits on the first ten keys of the numeric symbols keyboard and draws them
     * into the key buffer.
     */
    private fun drawNumericFontKeys() {
        // Paints keys 0 to 9 from codePoints entries 26 to 35 with the view's key padding and no
        // popups, using the same label and layout rules as the letter version. With 26 or fewer
        // entries it returns before save(), so nothing is drawn.
        val view = keyboardView
        val textSize = resources.getDimensionPixelSize(R.dimen.key_text_size)
        prepareKeyBuffer(view)
        if (view.keyboard == null) return
        if (codePoints.size <= 26) return

        view.bufferCanvas.save()
        val canvas = view.bufferCanvas
        canvas.clipRect(view.dirtyRect)
        val paint = view.paint
        val clipRegion = view.clipBounds
        val padding: Rect? = view.keyPadding
        val invalidatedKey = view.invalidatedKey
        paint.color = view.textColor
        // Whether the clip region lies completely inside the invalidated key
        val drawSingleKey = invalidatedKey != null && canvas.getClipBounds(clipRegion) &&
                invalidatedKey.left - 1 <= clipRegion.left && invalidatedKey.top - 1 <= clipRegion.top &&
                invalidatedKey.left + invalidatedKey.width + 1 >= clipRegion.right &&
                invalidatedKey.top + invalidatedKey.height + 1 >= clipRegion.bottom
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        view.labelTextSize = textSize

        for (i in 0 until 10) {
            // Example: key 3 takes entry 29; for a 26-entry font padded by loadFontXml that entry
            // is the single code 51.
            val pointIndex = i + 26
            val key = view.keys[i]
            val size = codePoints[pointIndex].codePoints.size
            val codes = IntArray(size)
            key.codes = codes
            if (size > 1) {
                for (j in 0 until size) {
                    codes[j] = codePoints[pointIndex].codePoints[j]
                }
            } else {
                codes[0] = codePoints[pointIndex].codePoints[0]
            }
            key.label = if (codes.size > 1) {
                UnicodeUtils.joinCodePoints(codes)
            } else {
                if (codes[0].toString().length >= 5) {
                    UnicodeUtils.codePointToString(codes[0])
                } else {
                    codes[0].toChar().toString()
                }
            }

            if (!drawSingleKey || invalidatedKey === key) {
                val drawableState = key.getCurrentDrawableState()
                val keyBackground = key.background
                keyBackground.setState(drawableState)
                val label = key.label.toString()
                val bounds = keyBackground.bounds
                if (key.width != bounds.right || key.height != bounds.bottom) {
                    keyBackground.setBounds(0, 0, key.width, key.height)
                }
                canvas.translate(key.left.toFloat(), key.top.toFloat())
                keyBackground.draw(canvas)
                if (label != null) {
                    val typeface: Typeface
                    if (label.length > 1 && codes.size < 2) {
                        paint.textSize = view.keyTextSize.toFloat()
                        typeface = Typeface.DEFAULT_BOLD
                    } else {
                        paint.textSize = view.labelTextSize.toFloat()
                        typeface = Typeface.DEFAULT
                    }
                    paint.typeface = typeface
                    paint.color = key.textColor
                    paint.setShadowLayer(view.shadowRadius.toFloat(), 0f, 0f, view.shadowColor)
                    val labelX = ((key.width - padding!!.left - padding.right) / 2 + padding.left).toFloat()
                    val labelY = ((key.height - padding.top - padding.bottom) / 2).toFloat()
                    canvas.drawText(label, labelX, (paint.textSize - paint.descent()) / 2f + labelY + padding.top, paint)
                    paint.setShadowLayer(0f, 0f, 0f, 0)
                }
                val icon = key.iconPreview
                if (icon != null) {
                    val iconX = (key.width - padding!!.left - padding.right - icon.intrinsicWidth) / 2 + padding.left
                    val iconY = (key.height - padding.top - padding.bottom - icon.intrinsicHeight) / 2 + padding.top
                    canvas.translate(iconX.toFloat(), iconY.toFloat())
                    icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                    icon.draw(canvas)
                    canvas.translate(-iconX.toFloat(), -iconY.toFloat())
                }
                canvas.translate(-key.left.toFloat(), -key.top.toFloat())
            }
        }
        finishKeyBufferDraw(view)
    }

    /**
     * Dims the buffer while the mini keyboard shows and marks all keys of [view] for a redraw.
     */
    private fun finishKeyBufferDraw(view: AppKeyboardView) {
        // Restores the save() made by the draw routine that calls it, so it must only run after
        // one of them.
        val canvas = view.bufferCanvas
        val paint = view.paint
        view.invalidatedKey = null
        if (view.miniKeyboardShowing) {
            // The dim color is black with the alpha of dimAlpha. Example: dimAlpha 0.5 gives
            // 127.5, truncated to 127, shifted into the top byte, over the whole buffer.
            paint.color = (view.dimAlpha * 255f).toInt() shl 24
            canvas.drawRect(0f, 0f, view.width.toFloat(), view.height.toFloat(), paint)
        }
        view.bufferCanvas.restore()
        view.dirtyBuffer = false
        view.dirtyRect.setEmpty()
        // Marks the keys dirty again, so the next prepareKeyBuffer call redraws the buffer and
        // reallocates it when the view size has changed.
        view.keysDirty = true
        view.invalidateKeys()
        view.updateProximityThreshold(view.keyboard)
        view.miniKeyboardViews.clear()
        view.suppressTouch = true
    }

    /**
     * Refreshes the colors of the font buttons and shows or hides the unlock banner.
     */
    private fun refreshThemeColors() {
        // Child i of fontsContainer has to be the card built for font i in onStartInputView; the
        // indexed get throws when there are fewer children than fontNamePoints entries.
        for (i in fontNamePoints.indices) {
            val parentView = (fontsContainer[i] as CardView).apply {
                setBackgroundColor(ContextCompat.getColor(this@SoftKeyboard, keyboardView.theme.backgroundColor))
            }
            (parentView.getChildAt(0) as TextView).apply {
                setTextColor(keyboardView.theme.keyTextColor)
            }.also { v ->
                if (i == selectedFontIndex) {
                    // The selected font uses the neon drawable and its per-position text color
                    // under theme 15, the key color under themes 28 and 29, and otherwise the
                    // highlighted drawable or the key color.
                    when (keyboardView.theme.themeId) {
                        15 -> {
                            v.setBackgroundResource(R.drawable.shape_selected_background_neon)
                            v.setTextColor(ResourcesCompat.getColor(resources, UnicodeUtils.themeColorFor(i), null))
                        }
                        28, 29 -> {
                            v.setBackgroundColor(ContextCompat.getColor(this, keyboardView.theme.keyColor))
                        }
                        else -> {
                            if (keyboardView.theme.highlighted) {
                                v.setBackgroundResource(keyboardView.theme.keyBackgroundResId)
                            } else {
                                v.setBackgroundColor(ContextCompat.getColor(this, keyboardView.theme.keyColor))
                            }
                        }
                    }
                } else {
                    when (keyboardView.theme.themeId) {
                        15 -> {
                            v.setBackgroundResource(R.drawable.shape_transparent_background)
                            v.setTextColor(ResourcesCompat.getColor(resources, UnicodeUtils.themeColorFor(i), null))
                        }
                        28 -> {
                            // Theme 28 cycles ten colors by position: font 13 gets color4, since
                            // 13 % 10 = 3.
                            when (i % 10) {
                                0 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color1))
                                1 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color2))
                                2 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color3))
                                3 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color4))
                                4 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color5))
                                5 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color6))
                                6 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color7))
                                7 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color8))
                                8 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color9))
                                9 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_28_color10))
                            }
                        }
                        29 -> {
                            // Theme 29 cycles three colors: font 13 gets color2, since 13 % 3 = 1.
                            when (i % 3) {
                                0 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_29_color1))
                                1 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_29_color2))
                                2 -> v.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_29_color3))
                            }
                        }
                        else -> {
                            v.setBackgroundColor(ContextCompat.getColor(this, keyboardView.theme.backgroundColor))
                        }
                    }
                }
            }
        }

        // The millisecond clock truncated to Int, the same form the unlock handler stores. With no
        // stored stamp the default is now, so the equality check writes it once and the day count
        // starts from this call.
        val now = System.currentTimeMillis().toInt()
        val lastTimeSettingTheme = sharedPreferences.getInt("LastTimeSettingThemeKey", now)
        if (lastTimeSettingTheme == now) {
            sharedPreferences.edit().putInt("LastTimeSettingThemeKey", lastTimeSettingTheme).apply()
        }
        // The banner shows once 86,400,000 ms have passed since the stamp, never on the first
        // show. Example: stamp 1,000 and now 86,401,000 differ by exactly 86,400,000, so it shows;
        // its text depends on whether the user has already been sent to rate.
        if (!firstLaunch && (now - lastTimeSettingTheme) >= (1000 * 60 * 60 * 24)) {
            unlockBtn.text = if (sharedPreferences.getBoolean("hasRatedBeforeKey_v2", false)) {
                "Free users have to change the keyboard theme everyday to keep using Iphone Keyboard for free!"
            } else {
                "We provide you the access to all fonts for free. Please encourage us by rating this app on Google Play!"
            }
            unlockContainer.visibility = View.VISIBLE
            unlockBtn.visibility = View.VISIBLE
            return
        }
        unlockContainer.visibility = View.GONE
        unlockBtn.visibility = View.GONE
    }

    /**
     * let you choose fonts
     */
    private fun selectFont(index: Int) {
        // Any open popup is closed before the font is switched.
        keyboardView.dismissMiniKeyboard()
        keyboardView.performKeyHaptic()
        // The last entry of fontNamePoints is not a font. Tapping it opens the rating page instead.
        if (index != fontNamePoints.size - 1) {
            try {
                // A different font resets shift and caps lock, saves the index under
                // selectedPositionKey, moves the highlight and loads its codes; choosing the
                // current font again only switches the view back to letters.
                this.selectedFontIndex = index
                if (selectedFontIndex != previousFontIndex) {
                    unhighlightFontView(previousFontIndex)
                    previousFontIndex = selectedFontIndex
                    currentKeyboard.capsLock = false
                    currentKeyboard.setModifierState(false)
                    keyboardView.updateShiftIcons()

                    getSharedPreferences("selectedPositionKey", Context.MODE_PRIVATE).edit()
                        .putInt("selectedPositionKey", selectedFontIndex).apply()

                    highlightFontView(selectedFontIndex)
                    // The view switches to the letters layout before loadFontXml, which only draws
                    // the layout the view shows.
                    keyboardView.keyboard = qwertyKeyboard

                    if (!currentKeyboard.modifierState && !currentKeyboard.capsLock)
                        loadFontXml(selectedFontIndex, "code")
                    // Only under shift or caps lock do the capitals go onto the keys.
                    else
                        loadFontXml(selectedFontIndex, "codeCap")
                } else {
                    keyboardView.keyboard = qwertyKeyboard
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            openRatingPage()
        }
        // Runs on every path, including after the rating page opens, so the strip colors and
        // banner always reflect the selection.
        refreshThemeColors()
    }

    /**
     * Highlights the font view at [index] and scrolls it into view.
     */
    private fun highlightFontView(index: Int) {
        val view = (fontsContainer[index] as CardView).getChildAt(0) as TextView
        val currentView = fontsContainer.findViewById<TextView>(view.id)
        currentView.parent.requestChildFocus(currentView, currentView)
        // Highlighted themes use the key background drawable and the others a flat key color, the
        // same rule refreshThemeColors applies to the selected font outside themes 15, 28 and 29.
        if (keyboardView.theme.highlighted)
            view.setBackgroundResource(keyboardView.theme.keyBackgroundResId)
        else
            view.setBackgroundColor(ContextCompat.getColor(this, keyboardView.theme.keyColor))
        view.setTextColor(keyboardView.theme.keyTextColor)
    }

    /**
     * the opposite of highlight
     */
    private fun unhighlightFontView(index: Int) {
        ((fontsContainer[index] as CardView).getChildAt(0) as TextView).apply {
            // Resets to the theme background, not the per-position colors of themes 15, 28 and 29;
            // selectFont calls refreshThemeColors afterwards, and that call reapplies them.
            setBackgroundColor(ContextCompat.getColor(this@SoftKeyboard, keyboardView.theme.backgroundColor))
            setTextColor(keyboardView.theme.keyTextColor)
        }
    }

    /**
     * Returns the text of the first [tagName] child of [element], or null when a DOMException is
     * thrown.
     */
    private fun getXmlValue(tagName: String, element: Element): String? {
        // Example: an element with <fontName>72 105</fontName> gives "72 105", which the callers
        // split on single spaces.
        var value: String? = null
        try {
            Log.d(TAG, "getValue: tagName: $tagName")
            Log.d(TAG, "getValue: element: " + element.getElementsByTagName(tagName))
            // Reads the first text node of the first tagName tag. A missing tag or an empty element
            // makes item() return null, and the NullPointerException that follows is not a
            // DOMException, so this catch does not take it.
            value = element.getElementsByTagName(tagName).item(0).childNodes.item(0).nodeValue
        } catch (e: DOMException) {
            e.printStackTrace()
        }
        return value
    }

    private fun openRatingPage() {
        try {
            // Opens the store page for this package; a service context needs
            // FLAG_ACTIVITY_NEW_TASK. With no app to handle the link, a toast asks for a browser,
            // and any other failure shows a general error toast.
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK })
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this@SoftKeyboard,
                "No application can handle this request. Please install a webbrowser",
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, "There is error in opening the rating page.", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    private fun playClickSound() {
        // Uses soundOptionKey, on by default, like onKey, but always plays the standard press
        // effect at volume 1.
        if (sharedPreferences.getBoolean("soundOptionKey", true))
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1f)
    }

    /** Called by EmojiAdapter before it commits a tapped emoji. */
    fun onEmojiTouched() {
        playClickSound()
    }

    /** Closes the open popup (the mini keyboard). */
    fun hidePopup() {
        keyboardView.dismissMiniKeyboard()
    }

    /** Sends [keyCode] as if its key had been released on the keyboard view. */
    fun sendKeyCode(keyCode: Int) {
        // onKeys runs first, so the text or state change happens before the sound; neither
        // callback reads its index argument, so null and -1 are accepted.
        val codes = intArrayOf(keyCode)
        onKeys(codes, null)
        onKey(codes, -1)
    }

    private fun tintIcon(view: ImageView) {
        // Theme 15 tints with theme_15_color1, themes 28 and 29 with theme_29_color4, and every
        // other theme with the key text color; SRC_ATOP keeps the icon's alpha and replaces its
        // color.
        val tintColor = if (keyboardView.theme.themeId == 15) ContextCompat.getColor(this, R.color.theme_15_color1)
        else if (keyboardView.theme.themeId == 28 || keyboardView.theme.themeId == 29) ContextCompat.getColor(this, R.color.theme_29_color4)
        else keyboardView.theme.keyTextColor
        view.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
    }

}
