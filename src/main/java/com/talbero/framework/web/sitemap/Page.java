package com.talbero.framework.web.sitemap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * A page of the site map: its id and path, the resource keys of its texts, its help, the nav bars
 * placed in its slots and the includes of its slots. Pages nest; help and nav bars not given on a
 * page can be taken from its parents.
 */
public class Page {

    Page(String inId, Page inParent, String inNameResourceKey) {
        _id = inId;
        _parent = inParent;
        _nameResourceKey = inNameResourceKey;
    }

    public String getId() {
        return _id;
    }

    @Nullable
    public Page getParent() {
        return _parent;
    }

    /**
     * @return true if the page of that id is a parent, grandparent... of this page
     */
    public boolean isChildOf(String inPageId) {
        for (Page p = _parent; p != null; p = p.getParent()) {
            if (StringUtils.equals(p.getId(), inPageId)) {
                return true;
            }
        }
        return false;
    }

    public String getPath() {
        return _path;
    }

    public String getSecurityCode() {
        return _securityCode;
    }

    /**
     * @return the site map's page name prefix followed by the page id
     */
    public String getNameResourceKey() {
        return _nameResourceKey;
    }

    /**
     * @return the key of the page's description, or null when it has none
     */
    @Nullable
    public String getDescResourceKey() {
        return _descResourceKey;
    }

    @Nullable
    public String getTreeNameResourceKey() {
        return _treeNameResourceKey;
    }

    @Nullable
    public String getTreeDescResourceKey() {
        return _treeDescResourceKey;
    }

    /**
     * @return the help path of this page, or of the nearest parent that has help
     */
    @Nullable
    public String getHelpPath() {
        Page p = findHelpPage();
        return p == null ? null : p._helpPath;
    }

    /**
     * @return the help target that goes with getHelpPath
     */
    @Nullable
    public String getHelpTarget() {
        Page p = findHelpPage();
        return p == null ? null : p._helpTarget;
    }

    public boolean isIncludeDefinedForSlot(String inSlot) {
        return _includes.containsKey(inSlot);
    }

    /**
     * @return the path included in that slot, or null if the page includes nothing there
     */
    @Nullable
    public String findIncludePathForSlot(String inSlot) {
        return _includes.get(inSlot);
    }

    /**
     * @param inSlot          the slot, such as "CONTENT_TABS"
     * @param inSearchParents whether to look on the parents when the page places nothing there
     * @return the first nav bar placed in that slot, or null
     */
    @Nullable
    public NavBar findNavBar(String inSlot, boolean inSearchParents) {
        for (NavPlacement placement : _navPlacements) {
            if (StringUtils.equals(placement._slot, inSlot) && placement._navBar != null) {
                return placement._navBar;
            }
        }
        if (inSearchParents && _parent != null) {
            return _parent.findNavBar(inSlot, true);
        }
        return null;
    }

    @Nullable
    private Page findHelpPage() {
        for (Page p = this; p != null; p = p.getParent()) {
            if (p._helpPath != null) {
                return p;
            }
        }
        return null;
    }

    void setPath(String inPath) {
        _path = inPath;
    }

    void setSecurityCode(String inSecurityCode) {
        _securityCode = inSecurityCode;
    }

    void setDescResourceKey(String inDescResourceKey) {
        _descResourceKey = inDescResourceKey;
    }

    void setTreeNameResourceKey(String inTreeNameResourceKey) {
        _treeNameResourceKey = inTreeNameResourceKey;
    }

    void setTreeDescResourceKey(String inTreeDescResourceKey) {
        _treeDescResourceKey = inTreeDescResourceKey;
    }

    void setHelp(String inHelpPath, String inHelpTarget) {
        _helpPath = inHelpPath;
        _helpTarget = inHelpTarget;
    }

    void addInclude(String inSlot, String inPath) {
        _includes.put(inSlot, inPath);
    }

    void addNavPlacement(String inNavBarId, String inSlot) {
        _navPlacements.add(new NavPlacement(inNavBarId, inSlot));
    }

    /**
     * Resolves the nav bar ids of the placements.
     *
     * @return the ids of the nav bars that the manager does not know
     */
    List<String> crossReference(NavBarManager inNavBarManager) {
        List<String> unknown = new ArrayList<String>();
        for (NavPlacement placement : _navPlacements) {
            placement._navBar = inNavBarManager.findNavBar(placement._navBarId);
            if (placement._navBar == null) {
                unknown.add(placement._navBarId);
            }
        }
        return unknown;
    }

    private static final class NavPlacement {
        NavPlacement(String inNavBarId, String inSlot) {
            _navBarId = inNavBarId;
            _slot = inSlot;
        }

        private final String _navBarId;
        private final String _slot;
        private NavBar _navBar;
    }

    private final String _id;
    private final Page _parent;
    private final String _nameResourceKey;
    private String _path;
    private String _securityCode;
    private String _descResourceKey;
    private String _treeNameResourceKey;
    private String _treeDescResourceKey;
    private String _helpPath;
    private String _helpTarget;
    private final Map<String, String> _includes = new HashMap<String, String>();
    private final List<NavPlacement> _navPlacements = new ArrayList<NavPlacement>();
}
