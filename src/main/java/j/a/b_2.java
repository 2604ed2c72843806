package j.a;

import android.util.SparseBooleanArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class b_2 {
    /** 已添加的树 */
    static final List<Tree> a = new CopyOnWriteArrayList<>();
    /** 标记树在 a 中的位置 */
    static final SparseBooleanArray b = new SparseBooleanArray();
    /** 不能被添加的树 */
    private static final Tree c = new a_2();

    /** 添加新的树 */
    public static void plant(Tree tree) {
        if (tree == null) throw new NullPointerException("tree == null");
        // This is an identity check, so only that single instance is refused.
        if (tree == c) throw new IllegalArgumentException("Cannot plant Timber into itself.");
        // The key is a.size() before the add, which is the index this tree is about to take. For
        // example, the third tree planted gets key 2.
        if (tree instanceof b_3) b.append(a.size(), true);
        a.add(tree);
    }

    public interface Tree {
    }

    /** {@link b_2#plant} 不能添加的树 */
    public static class a_2 implements Tree {
    }

    /** 标记树 */
    public interface b_3 extends Tree {
    }
}
