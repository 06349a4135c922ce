<?php
// Stand-in for the radio server's add_user_radio.php, which can't be had here, backed by the store DB's
// table gamer. Start: DB_HOST=127.0.0.1 php -S 127.0.0.1:8080 -t stubs
// Actions: GetAll (rows as Post JSON), GetFromGmailId (rows as MailData JSON), Insert (answers the new row).

$db = new PDO('mysql:host=' . (getenv('DB_HOST') ?: '127.0.0.1') . ';port=3306;dbname=example_db;charset=utf8mb4',
    'example_user', 'PASSWORD_PLACEHOLDER',
    [PDO::ATTR_ERRMODE => PDO::ERRMODE_EXCEPTION, PDO::ATTR_EMULATE_PREPARES => false]);

function post_json(array $row): array {
    foreach ($row as $column => $value) {
        if (preg_match('/^(person_base_\d|user)$/', $column)) $row[$column] = (bool) $value;
    }
    return $row;
}

header('Content-Type: application/json');
switch ($_GET['action'] ?? '') {
    case 'GetAll':
        echo json_encode(array_map('post_json', $db->query('SELECT * FROM gamer')->fetchAll(PDO::FETCH_ASSOC)));
        break;
    case 'GetFromGmailId':
        $query = $db->prepare('SELECT id, name, gmail_id AS gmailId, email FROM gamer WHERE gmail_id = ?');
        $query->execute([$_GET['gmail_id'] ?? '']);
        echo json_encode($query->fetchAll(PDO::FETCH_ASSOC));
        break;
    case 'Insert':
        $db->prepare('INSERT INTO gamer (name, gmail_id, email) VALUES (?, ?, ?)')
            ->execute([$_GET['name'] ?? '', $_GET['gmail_id'] ?? '', $_GET['email'] ?? '']);
        $query = $db->prepare('SELECT * FROM gamer WHERE id = ?');
        $query->execute([$db->lastInsertId()]);
        echo json_encode(post_json($query->fetch(PDO::FETCH_ASSOC)));
        break;
    default:
        http_response_code(400);
        echo json_encode(['error' => 'unknown action']);
}
