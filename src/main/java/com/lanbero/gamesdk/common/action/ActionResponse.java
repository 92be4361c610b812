/*
 * Base for action handlers that keeps at most one instance per class in a shared registry keyed by
 * class name. The constructor records each new object and refuses a second one for the same class;
 * the getInstance overloads return the recorded object or create it reflectively under a lock on
 * the same map. Subclasses override registerAction, onAction and onNativeAction, and use the reply
 * helpers to wrap a name, task id, data and meta into an Action and pass it to ActionCenter,
 * either back to the caller or on to the native responses.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基类Action响应类， 用于集中注册登记一些响应行为，不同的各个模块得以各自独立互不影响
 *
 */
public class ActionResponse implements ResponseInterface {

    private final static String TAG = "ActionResponse";
    /**
     * Keyed by getClass().getName(); the only write is inside synchronized(registryMap) in the
     * constructor, and the ConcurrentHashMap lets the unlocked fast-path reads run beside it.
     */
    private static final Map<String, ActionResponse> registryMap = new ConcurrentHashMap<>();

    /**
     * 限制实例化该对象
     * 每个子类只能存在一个实例
     *
     * @throws SingletonException
     */
    public ActionResponse() throws SingletonException {
        // Uses the runtime class, so a subclass such as LoginResponse registers under its own
        // name, not under ActionResponse.
        String name = this.getClass().getName();
        // Unlocked check fails fast on a second instance; it is repeated under the lock because
        // two threads can both pass it.
        if (registryMap.containsKey(name)) {
            throw new SingletonException("无法构造对象实例 " + name + ", 实例已经存在!");
        } else {
            synchronized (registryMap) {
                if (registryMap.containsKey(name)) {
                    throw new SingletonException("无法构造对象实例" + name + ",  实例已经存在!");
                }
                // This runs inside the superclass constructor, before any subclass field
                // initializers or constructor body, so the map holds the object before it is fully
                // built; if the subclass constructor then throws, the entry stays.
                registryMap.put(name, this);
            }
        }
    }

    /**
     * 获取一个Class 对应的{@link ActionResponse}实例
     *
     * @param clazz
     * @param <T>
     * @return 获取失败 返回一个null
     */
    @SuppressWarnings("unchecked")
    public static <T extends ActionResponse> T getInstance(final Class<T> clazz)
            throws InstantiationException, IllegalAccessException {
        String name = clazz.getName();
        // Reads the map without the lock first, then checks again under it before creating
        // anything.
        if (!registryMap.containsKey(name)) {
            ActionResponse instance = null;
            synchronized (registryMap) {
                if (!registryMap.containsKey(name)) {
                    try {
                        // newInstance runs the public no-arg constructor, which enters
                        // synchronized(registryMap) again on this same thread; Java monitors are
                        // reentrant, so this does not block, and the constructor's own put fills
                        // the map.
                        instance = clazz.newInstance();
                    } catch (Exception e) {
                        // Any failure, such as a non-public or missing no-arg constructor or an
                        // exception thrown by it, is logged and leaves instance null.
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    // Returns the local reference rather than re-reading the map; null here means
                    // creation failed.
                    return (T) instance;
                }
            }
        }
        // Reached when the class was already registered, whether before or after the lock was
        // taken.
        return (T) registryMap.get(name);
    }

    /**
     * 获取一个Class 对应的实例
     *
     * @param clazz
     * @param initargs
     * @param <T>
     * @return 获取失败 返回一个null
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     */
    @SuppressWarnings("unchecked")
    public static <T extends ActionResponse> T getInstance(final Class<T> clazz, Class<?>[] types,
            Object[] initargs) throws SecurityException, NoSuchMethodException, IllegalArgumentException {
        String name = clazz.getName();
        if (!registryMap.containsKey(name)) {
            ActionResponse instance = null;
            synchronized (registryMap) {
                if (!registryMap.containsKey(name)) {
                    // getConstructor finds only a public constructor whose parameter types equal
                    // types exactly; if none exists, NoSuchMethodException reaches the caller
                    // because this call sits outside the try.
                    Constructor<T> constructor = clazz.getConstructor(types);
                    try {
                        // initargs must line up with types in count and order; a mismatch or a
                        // constructor exception is caught below and gives null.
                        instance = constructor.newInstance(initargs);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return (T) instance;
                }
            }
        }
        return (T) registryMap.get(name);
    }

    /**
     * 获取一个Class 对应的{@link ActionResponse}实例
     *
     * @param name
     * @return 获取失败 返回一个null
     * @throws java.lang.ClassNotFoundException
     */
    public static ActionResponse getInstance(final String name) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        if (!registryMap.containsKey(name)) {
            ActionResponse instance = null;
            // The class is loaded before the lock is taken; name must be the binary class name,
            // which is also the registry key, and asSubclass throws ClassCastException if the
            // loaded class is not an ActionResponse.
            Class<? extends ActionResponse> clazz =
                    Class.forName(name).asSubclass(ActionResponse.class);
            synchronized (registryMap) {
                if (!registryMap.containsKey(name)) {
                    try {
                        instance = clazz.newInstance();
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    // Same reentrant creation and null-on-failure rules as the Class overload.
                    return instance;
                }
            }
        }
        return registryMap.get(name);
    }

    /**
     * 构造失败的错误
     */
    public static class SingletonException extends Exception {
        private static final long serialVersionUID = -8633183690442262445L;

        /**
         * Private constructor: only ActionResponse's own code can create this exception, as its
         * constructor does.
         */
        private SingletonException(String msg) {
            super(msg);
        }
    }

    /**
     * No-op defaults for the three handler hooks; a subclass that does not override one simply
     * ignores that call.
     */
    @Override
    public void registerAction() {
    }

    @Override
    public void onAction(Action action) {
    }

    @Override
    public void onNativeAction(Action action) {
    }

    /**
     * 响应一个行为
     *
     * @param action
     */
    @Override
    public void replyAction(Action action) {
        // Forwards the given Action as it is, with whatever meta it already carries, back to the
        // caller.
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    /**
     * 响应错误的行为
     *
     * @param action
     * @param errMsg
     */
    @Override
    public void replyActionError(String action, int taskId, int errCode, String errMsg) {
        // Error replies carry only errCode and errMsg in meta, with no data map.
        Action executedAction = new Action(action, taskId);
        executedAction.meta = new Action.ActionMeta(errCode, errMsg);
        // If ActionCenter has no instance, the reply is dropped without notice.
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().responseActionToCaller(executedAction);
        }
    }

    @Override
        public void replyActionErrorToNative(String action, int taskId, int errCode, String errMsg) {
        // Same as replyActionError, but dispatched to the native responses instead of the caller.
        Action executedAction = new Action(action, taskId);
        executedAction.meta = new Action.ActionMeta(errCode, errMsg);
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(executedAction);
        }
    }

    @Override
    public void replyActionNativeSuccess(String action, int taskId){
        // Delegates with null data; the success meta is still attached.
        this.replyActionNativeSuccess(action, taskId, null);
    }

@Override
public void replyActionSuccess(String action, int taskId){
            // Same delegation, on the caller path.
            this.replyActionSuccess(action, taskId, null);
        }

    /**
     * 分发给native响应，不带meta
     *
     * @param action  消息
     * @param data    返回的数据
     */
    @Override
    public void replyActionToNative(String action, int taskId, Map data) {
        // This path sets no meta, unlike replyActionNativeSuccess.
        Action mockAction = new Action(action, taskId, data);
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(mockAction);
        }
    }

    /**
     * 成功响应调用方
     *
     * @param action  消息
     * @param data    返回的数据
     */
    @Override
    public void replyAction(String action, int taskId, Map data) {
        Action mockAction = new Action(action, taskId, data);
        // Builds the success meta field by field: errCode 0 and the message StrUtils.getString(0),
        // the same values replyActionSuccess passes to the two-argument ActionMeta constructor.
        Action.ActionMeta meta = new Action.ActionMeta();
        meta.errCode = 0;
        meta.errMsg = StrUtils.getString(0);
        mockAction.meta = meta;
        ActionCenter.getInstance().responseActionToCaller(mockAction);
    }

    @Override
    public void replyActionNativeSuccess(String action, int taskId, Map data) {
        // Success sent to the native responses, with errCode 0 and the StrUtils.getString(0)
        // message.
        Action executedAction = new Action(action, taskId, data);
        executedAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(executedAction);
        }
    }
    /**
     * @param action  消息
     * @param data    req 对象的data
     */
    @Override
    public void replyActionSuccess(String action, int taskId, Map data) {
        Action executedAction = new Action(action, taskId, data);
        executedAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        if (ActionCenter.getInstance() != null) {
            // Logs the action name before sending.
            Log.d(TAG, "replyActionSuccess=" + executedAction.action);
            ActionCenter.getInstance().responseActionToCaller(executedAction);
        }
    }

    /**
     * 分发Action给native响应
     *
     * @param act
     */
    @Override
    public void replyActionToNative(Action act) {
        // Sends act unchanged; its meta is whatever the caller set.
        if (ActionCenter.getInstance() != null) {
            Log.d(TAG, "发送NativeAction=" + act.action);
            ActionCenter.getInstance().dispatchActionToNatvieResponses(act);
        }
    }

}
