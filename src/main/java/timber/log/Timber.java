package timber.log;

import android.util.SparseBooleanArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Timber {
    /** 已添加的树 */
    static final List<Tree> FOREST = new CopyOnWriteArrayList<>();
    /** 标记树在 FOREST 中的位置 */
    static final SparseBooleanArray TAGGED_TREES = new SparseBooleanArray();
    /** 不能被添加的树 */
    private static final Tree TREE_OF_SOULS = new TreeOfSouls();

    /** 添加新的树 */
    public static void plant(Tree tree) {
        if (tree == null) throw new NullPointerException("tree == null");
        // This is an identity check, so only that single instance is refused.
        if (tree == TREE_OF_SOULS) throw new IllegalArgumentException("Cannot plant Timber into itself.");
        // The key is FOREST.size() before the add, which is the index this tree is about to take. For
        // example, the third tree planted gets key 2.
        if (tree instanceof TaggedTree) TAGGED_TREES.append(FOREST.size(), true);
        FOREST.add(tree);
    }

    public interface Tree {
    }

    /** {@link Timber#plant} 不能添加的树 */
    public static class TreeOfSouls implements Tree {
    }

    /** 标记树 */
    public interface TaggedTree extends Tree {
    }
}
