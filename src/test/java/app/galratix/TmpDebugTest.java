package app.galratix;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.melbetor.keyboard.activities.BaseActivity;
import com.melbetor.keyboard.MainApp;
@RunWith(RobolectricTestRunner.class)
public class TmpDebugTest {
    @Test public void dbg() throws Exception {
        for (int k = 0; k < 2; k++) {
        long t = System.nanoTime();
        BaseActivity a = TextToolsTest.start(1);
        System.out.println("DBG start ms " + (System.nanoTime() - t) / 1000000 + " fonts " + MainApp.fontModels.size());
        TextStyleFragment tool = (TextStyleFragment) a.currentFragment;
        t = System.nanoTime();
        TextToolsTest.row(tool.recyclerView, 4);
        System.out.println("DBG row ms " + (System.nanoTime() - t) / 1000000);
        t = System.nanoTime();
        tool.inputText.setText("Hi 2");
        System.out.println("DBG settext ms " + (System.nanoTime() - t) / 1000000);
        t = System.nanoTime();
        TextToolsTest.row(tool.recyclerView, 4);
        System.out.println("DBG row2 ms " + (System.nanoTime() - t) / 1000000);
        }
    }
}
