-- Schema and rows of midi-pyrenees.poi (made with: sqlite3 midi-pyrenees.poi < midi-pyrenees.sql).
-- restaurant_data holds key=value lines joined by "\r" (written here as \r, replaced by char(13)).
CREATE TABLE restaurants (restaurant_data TEXT, category TEXT, latitude REAL, longitude REAL);
INSERT INTO restaurants VALUES (replace('name=Chez Pierrot\raddr:housenumber=12\raddr:street=Rue du Taur\rcuisine=french\ropening_hours=Mo-Sa 12:00-14:00,19:00-22:30\rphone=+33 5 61 00 00 01\rwebsite=https://chez-pierrot.example/menu?id=3', '\r', char(13)), 'restaurant', 43.60412, 1.44301);
INSERT INTO restaurants VALUES (replace('name=Le Petit Kebab\raddr:housenumber=5\raddr:place=Place du Capitole\rcuisine=kebab\ropening_hours=Mo-Su 11:00-23:00', '\r', char(13)), 'fast_food', 43.60298, 1.44352);
INSERT INTO restaurants VALUES (replace('name=Café des Arts\ropening_hours=Mo-Su 08:00-20:00\rphone=+33 5 61 00 00 03', '\r', char(13)), 'cafe', 43.60365, 1.44190);
INSERT INTO restaurants VALUES (replace('name=La Brasserie Rose\raddr:housenumber=1\raddr:street=Rue Saint-Rome\rcuisine=regional\rwebsite=https://brasserie-rose.example/', '\r', char(13)), 'restaurant', 43.60305, 1.44155);
