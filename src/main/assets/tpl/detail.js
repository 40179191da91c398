/* Shared by the detail templates: reads the detail that the app hands to transferNewsDetail and
   writes the parts that the pages have in common. */
function readDetail(base64, language) {
    var bin = atob(base64), bytes = new Uint8Array(bin.length);
    for (var i = 0; i < bin.length; i++) bytes[i] = bin.charCodeAt(i);
    if (language) document.documentElement.lang = language;
    return JSON.parse(new TextDecoder('utf-8').decode(bytes));
}

function setText(id, text) {
    document.getElementById(id).textContent = text || '';
}

function showRelated(relatedNews) {
    var related = document.getElementById('related');
    related.innerHTML = '';
    (relatedNews || []).forEach(function (n) {
        var li = document.createElement('li');
        li.textContent = n.title;
        related.appendChild(li);
    });
}
