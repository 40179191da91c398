/*
 * Loads each class named in classNames by reflection and logs each declared method that has a
 * public counterpart, with the same name and parameter types, in the direct superclass or in a
 * directly implemented interface. Methods whose names appear in excludedNames are not logged. A
 * class that fails to load is logged and skipped.
 */
package app.protocol;

import java.lang.reflect.Method;
import java.util.HashSet;

public class OverrideChecker extends Thread {
    private Logger log = LoggerFactory.getLogger(OverrideChecker.class);
    private String[] classNames = new String[]{};
    /**
     * Entries are compared with the text before "(" in Method.toString, which includes the
     * declaring class, so they take the form "pkg.Cls.method".
     */
    private String[] excludedNames = new String[]{};

    @Override
    public void run() {
        HashSet<String> set = new HashSet<String>();
        for (String methodname : excludedNames) {
            set.add(methodname);
        }

        for (String className : classNames) {
            try {
                Class<?> cls = Class.forName(className);
                Method[] ms = cls.getDeclaredMethods();// 得到这个类的所有方法
                for (Method m : ms) {
                    Class<?> pcls = cls.getSuperclass();// 得到这个类的父类
                    if (pcls != null) {
                        try {
                            // getMethod finds only public methods, but it includes those the
                            // superclass inherits; a NoSuchMethodException just means there is no
                            // match.
                            pcls.getMethod(m.getName(), m.getParameterTypes());
                            String info = m.toString();
                            int end = info.indexOf("(");
                            // For "public void a.B.run() throws X", the last space before "("
                            // comes just before "a.B.run", and that text is what is looked up in
                            // the set.
                            String methodname = info.substring(info.lastIndexOf(" ", end) + 1, end);
                            if (!set.contains(methodname)) {
                                log.error(LogTag.nibaogang , info) ;
                            }
                        } catch (NoSuchMethodException e) {

                        }
                    }
                    // A method that matches both the superclass and an interface, or several
                    // interfaces, is logged once per match.
                    Class<?>[] interfaces = cls.getInterfaces();
                    for (Class<?> parentInterface : interfaces) {
                        try {
                            parentInterface.getMethod(m.getName(), m.getParameterTypes());
                            String info = m.toString();
                            int end = info.indexOf("(");
                            String methodname = info.substring(info.lastIndexOf(" ", end) + 1, end);
                            if (!set.contains(methodname)) {
                                log.error(LogTag.nibaogang , info) ;
                            }
                        } catch (NoSuchMethodException e) {

                        }

                    }
                }
            } catch (Exception e) {
                log.error(LogTag.nibaogang, "", e);
            }
        }

    }

}
