/*
 * The functions the framework's renderers and widgets call from the pages (buttons, table links, assignment
 * widget, lookup popup, status area).
 */

/** The nearest enclosing element of that tag name, e.g. the FORM of a button. */
function getParentEl(inEl, inTagName) {
    var el = inEl.parentNode;
    while (el && el.nodeName != inTagName) {
        el = el.parentNode;
    }
    return el;
}

/** Opens a page (table header sort links). */
function go(inUrl) {
    document.location.href = inUrl;
}

function findObject(inId) {
    return document.getElementById(inId);
}

/** The input of that id, else the first input of that name in the page's forms. */
function getFormInput(inIdOrName) {
    var el = document.getElementById(inIdOrName);
    if (el == null && document.getElementsByName(inIdOrName).length > 0) {
        el = document.getElementsByName(inIdOrName)[0];
    }
    return el;
}

/** Opens a popup window, e.g. the lookup of a list of values. */
function popWin(inUrl, inWidth, inHeight, inName) {
    var w = window.open(inUrl, inName, 'width=' + inWidth + ',height=' + inHeight + ',scrollbars=yes,resizable=yes');
    if (w) {
        w.focus();
    }
    return w;
}

/** Typing in the text box of a lookup field drops the value picked before. */
function setClearHiddenValueEvent(inTextInput, inHiddenId) {
    inTextInput.oninput = function () {
        document.getElementById(inHiddenId).value = '';
    };
}

/** Keeps the values of the assigned (right) list, each followed by a comma, in the hidden input. */
function storeOptionValues(inList, inHidden) {
    var s = '';
    for (var i = 0; i < inList.options.length; i++) {
        s += inList.options[i].value + ',';
    }
    inHidden.value = s;
}

function sortOptions(inList) {
    var options = [];
    for (var i = 0; i < inList.options.length; i++) {
        options.push(inList.options[i]);
    }
    options.sort(function (a, b) {
        return a.text.toLowerCase() < b.text.toLowerCase() ? -1 : (a.text.toLowerCase() > b.text.toLowerCase() ? 1 : 0);
    });
    for (var j = 0; j < options.length; j++) {
        inList.appendChild(options[j]);
    }
}

function moveOptions(inFrom, inTo, inRightList, inHidden, inAutoSort, inAll) {
    for (var i = 0; i < inFrom.options.length; i++) {
        var option = inFrom.options[i];
        if (inAll || option.selected) {
            option.selected = false;
            inTo.appendChild(option);
            i--;
        }
    }
    if (inAutoSort) {
        sortOptions(inTo);
    }
    storeOptionValues(inRightList, inHidden);
}

function moveSelectedOptions(inFrom, inTo, inRightList, inHidden, inAutoSort) {
    moveOptions(inFrom, inTo, inRightList, inHidden, inAutoSort, false);
}

function moveAllOptions(inFrom, inTo, inRightList, inHidden, inAutoSort) {
    moveOptions(inFrom, inTo, inRightList, inHidden, inAutoSort, true);
}

function moveOptionUp(inList, inRightList, inHidden) {
    for (var i = 1; i < inList.options.length; i++) {
        if (inList.options[i].selected && !inList.options[i - 1].selected) {
            inList.insertBefore(inList.options[i], inList.options[i - 1]);
        }
    }
    storeOptionValues(inRightList, inHidden);
}

function moveOptionDown(inList, inRightList, inHidden) {
    for (var i = inList.options.length - 2; i >= 0; i--) {
        if (inList.options[i].selected && !inList.options[i + 1].selected) {
            inList.insertBefore(inList.options[i + 1], inList.options[i]);
        }
    }
    storeOptionValues(inRightList, inHidden);
}

function unSelectAllOptions(inList) {
    for (var i = 0; i < inList.options.length; i++) {
        inList.options[i].selected = false;
    }
}
