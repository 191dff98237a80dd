/* The postcard's slide show: shows the card's pictures in turn with one of five effects (0 fade, 1 blinds, 2 carousel, 3 slices, 4 page turn). */
var effects = ["fade", "blinds", "carousel", "slices", "book"];
var current = 0, timer = null;

function show(index) {
    var slides = document.querySelectorAll("#card .slide");
    for (var i = 0; i < slides.length; i++) {
        slides[i].className = "slide" + (i == index ? " shown" : "");
    }
    current = slides.length ? index % slides.length : 0;
}

function setEffect(effect) {
    document.getElementById("card").className = effects[parseInt(effect, 10)] || effects[0];
    if (timer) clearInterval(timer);
    show(0);
    timer = setInterval(function () { show(current + 1); }, 3000);
}
