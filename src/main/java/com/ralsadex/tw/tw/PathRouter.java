/*
 * Maps sequences of path segments to integer ids using a trie keyed by segment text, where a child
 * named "*" matches any single segment. Routes are registered with addRoute. match walks a TWPath
 * and records each segment taken by a "*" node in a list that getWildcard reads. Because of that
 * shared list, getWildcard must follow the match it refers to, and each match clears the previous
 * captures.
 */
package com.ralsadex.tw.tw;

import java.util.ArrayList;
import java.util.HashMap;

public class PathRouter {
    private ArrayList<String> wildcards = new ArrayList<>();
    private TrieNode root = new TrieNode();

    /**
     * A value of -1 marks a node with no route, which is also what match returns for a miss.
     */
    private static class TrieNode {
        private HashMap<String, TrieNode> children;
        private int value;

        private TrieNode() {
            this.value = -1;
        }

        /**
         * Creates the child map on first use; a repeated name returns the existing child instead
         * of replacing it.
         */
        TrieNode getOrAddChild(String name) {
            if (this.children == null) {
                this.children = new HashMap<>();
            } else {
                TrieNode sub = this.children.get(name);
                if (sub != null) {
                    return sub;
                }
            }
            TrieNode child = new TrieNode();
            this.children.put(name, child);
            return child;
        }

        TrieNode getChild(String name) {
            if (this.children == null) {
                return null;
            }
            return this.children.get(name);
        }

        void setValue(int value) {
            this.value = value;
        }

        int getValue() {
            return this.value;
        }
    }

    public PathRouter() {
        this.root = new TrieNode();
    }

    /**
     * Registering the same segments twice overwrites the earlier value.
     */
    public void addRoute(String path, int value) {
        String[] seg = TWPath.split(path);
        TrieNode node = this.root;
        for (int i = 0; i < seg.length; i++) {
            node = node.getOrAddChild(seg[i]);
        }
        node.setValue(value);
    }

    public int match(TWPath path) {
        String[] seg = path.split();
        this.wildcards.clear();
        TrieNode node = this.root;
        for (int i = 0; i < seg.length; i++) {
            // An exact segment wins over "*", and that choice is not revisited, so a later dead
            // end returns -1 even if a "*" branch could have matched. Example: with route [theme,
            // *] set to 1, segments [theme, 42] return 1, and getWildcard(0) gives "42".
            TrieNode next = node.getChild(seg[i]);
            if (next == null) {
                // No exact child: fall back to the "*" child and remember the matched segment.
                TrieNode wildcardNode = node.getChild("*");
                if (wildcardNode == null) {
                    return -1;
                }
                this.wildcards.add(seg[i]);
                node = wildcardNode;
            } else {
                node = next;
            }
        }
        // A path that stops on an inner node, such as a prefix of a longer route, returns -1.
        return node.getValue();
    }

    /**
     * selector indexes captures in path order; an index past the last capture throws
     * IndexOutOfBoundsException.
     */
    public String getWildcard(int selector) {
        return this.wildcards.get(selector);
    }
}
