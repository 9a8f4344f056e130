-- Stand-in for the Oracle RGView database: its tables, the stored calls the mappers make (one PL/pgSQL
-- function each), its chemistry cartridge (images) and the VQT query engine (filtering).
-- Loading this file (re)creates the schema rgview, empty; the tests insert their own data.
DROP SCHEMA IF EXISTS rgview CASCADE;
CREATE SCHEMA rgview;
SET search_path = rgview;
-- (each function runs with this search path: see the end of the file)

-- ---------------------------------------------------------------------------------------------
-- Views and their building blocks
-- ---------------------------------------------------------------------------------------------
CREATE TABLE assays (
  assay_id        int PRIMARY KEY,
  parent_assay_id int NOT NULL,              -- a parent assay is its own parent
  assay_name      text,
  assay_desc      text,
  assay_class     text NOT NULL DEFAULT '',  -- 'rac': result-aggregated
  assay_label     text NOT NULL DEFAULT ''
);
CREATE TABLE result_types (
  result_type_id int PRIMARY KEY,
  result_name    text NOT NULL,
  units          text
);
CREATE TABLE assay_result_types (
  assay_id       int REFERENCES assays,
  result_type_id int REFERENCES result_types,
  PRIMARY KEY (assay_id, result_type_id)
);
CREATE TABLE assay_properties (
  assay_id int REFERENCES assays,
  position int NOT NULL,
  name     text NOT NULL,
  value    text,
  type     text,
  category text
);
CREATE TABLE views (
  view_id           serial PRIMARY KEY,
  view_name         text NOT NULL,
  view_desc         text,
  view_access       text NOT NULL DEFAULT 'public',
  owner             text NOT NULL,
  owner_name        text,
  molecule_category text NOT NULL,
  authoritative     text,                    -- null, 'list' or 'pk'
  created           timestamp NOT NULL DEFAULT now()
);
CREATE TABLE categories (
  category_id        serial PRIMARY KEY,
  view_id            int NOT NULL REFERENCES views ON DELETE CASCADE,
  category_name      text NOT NULL,
  display_order      int NOT NULL DEFAULT 0,
  display_empty      boolean NOT NULL DEFAULT true,
  linked_category_id int NOT NULL DEFAULT -1
);
CREATE TABLE category_assays (
  category_id    int REFERENCES categories ON DELETE CASCADE,
  assay_id       int REFERENCES assays,
  display_order  int NOT NULL DEFAULT 0,
  result_type_id int REFERENCES result_types,
  PRIMARY KEY (category_id, assay_id, result_type_id)
);
CREATE TABLE molecule_lists (
  list_id         serial PRIMARY KEY,
  view_id         int NOT NULL REFERENCES views ON DELETE CASCADE,
  list_name       text NOT NULL,
  list_source     text NOT NULL DEFAULT '',
  list_source_key text NOT NULL DEFAULT '',
  is_default      boolean NOT NULL DEFAULT false
);
CREATE TABLE list_molecules (
  list_id        int REFERENCES molecule_lists ON DELETE CASCADE,
  position       int NOT NULL,
  molecule_druid text NOT NULL,
  PRIMARY KEY (list_id, position)
);
CREATE TABLE assay_aliases (
  assay_alias_id serial PRIMARY KEY,
  view_id        int NOT NULL REFERENCES views ON DELETE CASCADE,
  assay_id       int NOT NULL REFERENCES assays,
  alias          text NOT NULL
);
CREATE TABLE tags (
  tag_id       serial PRIMARY KEY,
  view_id      int NOT NULL REFERENCES views ON DELETE CASCADE,
  tag_key      text,
  tag_type     text,
  tag_default  text,
  project_name text
);
CREATE TABLE projects (
  project_id          int PRIMARY KEY,
  project_name        text NOT NULL,
  research_status     text,
  modality_name       text,
  project_stage_name  text,
  project_description text
);

-- An assay with its result types (all of them, or those a view's category chose)
CREATE FUNCTION assay_json(a assays, p_category_id int, p_display_order int, p_with_results boolean) RETURNS json AS $$
  SELECT json_build_object('assay_id', a.assay_id, 'parent_assay_id', a.parent_assay_id, 'display_order', p_display_order,
    'assay_name', a.assay_name, 'assay_desc', coalesce(a.assay_desc, ''), 'assay_class', a.assay_class, 'assay_label', a.assay_label,
    'assay_results', CASE WHEN p_with_results THEN (
      SELECT coalesce(json_agg(json_build_object('result_type_id', r.result_type_id, 'result_name', r.result_name,
        'units', coalesce(r.units, '')) ORDER BY r.result_type_id), '[]')
      FROM result_types r
      WHERE (p_category_id IS NULL AND r.result_type_id IN (SELECT result_type_id FROM assay_result_types WHERE assay_id = a.assay_id))
         OR r.result_type_id IN (SELECT result_type_id FROM category_assays WHERE category_id = p_category_id AND assay_id = a.assay_id))
    ELSE '[]' END)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION view_json(p_view_id int) RETURNS json AS $$
  SELECT json_build_object('view_id', v.view_id, 'view_name', v.view_name, 'view_desc', coalesce(v.view_desc, ''),
    'view_access', v.view_access, 'owner', v.owner, 'owner_name', coalesce(v.owner_name, v.owner),
    'molecule_category', v.molecule_category, 'authoritative', v.authoritative,
    'created', to_char(v.created, 'FMMM/FMDD/YYYY HH24:MI:SS AM'),
    'categories', (SELECT coalesce(json_agg(json_build_object('category_id', c.category_id, 'category_name', c.category_name,
        'display_order', c.display_order, 'display_empty', c.display_empty, 'linked_category_id', c.linked_category_id,
        'assays', (SELECT coalesce(json_agg(assay_json(a, c.category_id, ca.display_order, true) ORDER BY ca.display_order, a.assay_id), '[]')
                   FROM assays a JOIN (SELECT assay_id, min(display_order) AS display_order FROM category_assays
                                       WHERE category_id = c.category_id GROUP BY assay_id) ca USING (assay_id)))
      ORDER BY c.display_order, c.category_id), '[]') FROM categories c WHERE c.view_id = v.view_id),
    'molecule_lists', (SELECT coalesce(json_agg(json_build_object('list_id', l.list_id, 'list_name', l.list_name,
        'list_source', l.list_source, 'list_source_key', l.list_source_key, 'is_default', l.is_default) ORDER BY l.list_id), '[]')
      FROM molecule_lists l WHERE l.view_id = v.view_id),
    'assay_aliases', (SELECT coalesce(json_agg(json_build_object('assay_alias_id', aa.assay_alias_id, 'assay_id', aa.assay_id,
        'parent_assay_id', a.parent_assay_id, 'assay_name', a.assay_name, 'view_id', aa.view_id, 'alias', aa.alias)
        ORDER BY aa.assay_alias_id), '[]')
      FROM assay_aliases aa JOIN assays a USING (assay_id) WHERE aa.view_id = v.view_id),
    'tags', (SELECT coalesce(json_agg(json_build_object('tag_id', t.tag_id, 'tag_key', t.tag_key, 'tag_type', t.tag_type,
        'tag_default', t.tag_default, 'project_name', t.project_name) ORDER BY t.tag_id), '[]') FROM tags t WHERE t.view_id = v.view_id))
  FROM views v WHERE v.view_id = p_view_id
$$ LANGUAGE sql STABLE;

-- The views as the first element of an array: [[{view}, ...]]
CREATE FUNCTION views_response(p_view_ids int[]) RETURNS text AS $$
  SELECT json_build_array(coalesce(json_agg(view_json(id) ORDER BY ord), '[]'))::text
  FROM unnest(p_view_ids) WITH ORDINALITY AS u(id, ord)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_view(p_view_id int, OUT encoded_response text) AS $$
  SELECT views_response(array(SELECT view_id FROM views WHERE view_id = p_view_id))
$$ LANGUAGE sql STABLE;

-- Request types: 2 the authoritative views; 5 the user's own views and the public ones, authoritative aside
CREATE FUNCTION get_views(p_request_type int, p_request_user text, OUT encoded_response text) AS $$
  SELECT views_response(array(SELECT view_id FROM views WHERE
    (p_request_type = 2 AND authoritative IS NOT NULL)
    OR (p_request_type = 5 AND authoritative IS NULL AND (lower(owner) = lower(p_request_user) OR view_access = 'public'))
    ORDER BY view_id))
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_auth_list_views_for_consumer_view(p_view_id int, OUT encoded_response text) AS $$
  SELECT views_response(array(SELECT DISTINCT a.view_id FROM categories c JOIN categories a ON a.category_id = c.linked_category_id
    JOIN views v ON v.view_id = a.view_id WHERE c.view_id = p_view_id AND v.molecule_category = 'AUTHORITATIVE'))
$$ LANGUAGE sql STABLE;

-- Saves the document of ExtJSON.toDocument(view, "View"): a new view (view_id -1) or over the user's own view
CREATE FUNCTION save_view(p_doc text, p_request_user text, OUT view_id int) AS $$
DECLARE
  doc xml := p_doc::xml;
  v record;
  c record;
  l record;
  new_category_id int;
  new_list_id int;
BEGIN
  SELECT * INTO v FROM xmltable('/View' PASSING doc COLUMNS id int PATH 'view_id', name text PATH 'view_name',
    descr text PATH 'view_desc', access text PATH 'view_access', owner_name text PATH 'owner_name',
    category text PATH 'molecule_category');
  IF v.id > 0 THEN
    UPDATE views SET view_name = v.name, view_desc = v.descr, view_access = v.access, molecule_category = v.category
      WHERE views.view_id = v.id AND lower(owner) = lower(p_request_user) RETURNING views.view_id INTO save_view.view_id;
    IF save_view.view_id IS NULL THEN
      RAISE EXCEPTION 'view % is not a view of %', v.id, p_request_user;
    END IF;
    DELETE FROM categories WHERE categories.view_id = v.id;
    DELETE FROM molecule_lists WHERE molecule_lists.view_id = v.id;
    DELETE FROM assay_aliases WHERE assay_aliases.view_id = v.id;
    DELETE FROM tags WHERE tags.view_id = v.id;
  ELSE
    INSERT INTO views (view_name, view_desc, view_access, owner, owner_name, molecule_category)
      VALUES (v.name, v.descr, v.access, p_request_user, v.owner_name, v.category) RETURNING views.view_id INTO save_view.view_id;
  END IF;
  FOR c IN SELECT * FROM xmltable('/View/categories' PASSING doc COLUMNS name text PATH 'category_name',
      display_order int PATH 'display_order', display_empty boolean PATH 'display_empty',
      linked int PATH 'linked_category_id' DEFAULT -1, body xml PATH '.') LOOP
    INSERT INTO categories (view_id, category_name, display_order, display_empty, linked_category_id)
      VALUES (save_view.view_id, c.name, c.display_order, coalesce(c.display_empty, true), c.linked) RETURNING category_id INTO new_category_id;
    INSERT INTO category_assays (category_id, assay_id, display_order, result_type_id)
      SELECT new_category_id, x.assay_id, x.display_order, r.result_type_id
      FROM xmltable('/categories/assays' PASSING c.body COLUMNS assay_id int PATH 'assay_id', display_order int PATH 'display_order',
             results xml PATH '.') x,
           xmltable('/assays/assay_results' PASSING x.results COLUMNS result_type_id int PATH 'result_type_id') r
      ON CONFLICT DO NOTHING;
  END LOOP;
  FOR l IN SELECT * FROM xmltable('/View/molecule_lists' PASSING doc COLUMNS name text PATH 'list_name',
      source text PATH 'list_source', source_key text PATH 'list_source_key', is_default boolean PATH 'is_default', body xml PATH '.') LOOP
    IF (SELECT count(*) FROM xmltable('/molecule_lists/molecule_ids' PASSING l.body COLUMNS id text PATH '.')) > 10000 THEN
      RAISE EXCEPTION 'invalid_list_max_entities';
    END IF;
    INSERT INTO molecule_lists (view_id, list_name, list_source, list_source_key, is_default)
      VALUES (save_view.view_id, l.name, coalesce(l.source, ''), coalesce(l.source_key, ''), coalesce(l.is_default, false))
      RETURNING list_id INTO new_list_id;
    INSERT INTO list_molecules (list_id, position, molecule_druid)
      SELECT new_list_id, m.position, trim(m.id)
      FROM xmltable('/molecule_lists/molecule_ids' PASSING l.body COLUMNS position FOR ORDINALITY, id text PATH '.') m;
  END LOOP;
  INSERT INTO assay_aliases (view_id, assay_id, alias)
    SELECT save_view.view_id, a.assay_id, a.alias FROM xmltable('/View/assay_aliases' PASSING doc
      COLUMNS assay_id int PATH 'assay_id', alias text PATH 'alias') a;
  INSERT INTO tags (view_id, tag_key, tag_type, tag_default, project_name)
    SELECT save_view.view_id, t.tag_key, t.tag_type, t.tag_default, t.project_name FROM xmltable('/View/tags' PASSING doc
      COLUMNS tag_key text PATH 'tag_key', tag_type text PATH 'tag_type', tag_default text PATH 'tag_default',
      project_name text PATH 'project_name') t;
END;
$$ LANGUAGE plpgsql;

CREATE FUNCTION delete_view(p_view_id int, p_request_user text) RETURNS void AS $$
  DELETE FROM views WHERE view_id = p_view_id AND lower(owner) = lower(p_request_user)
$$ LANGUAGE sql;

-- Assay searches answer a flat array of assays: [{assay}, ...]
CREATE FUNCTION assays_response(p_assay_ids int[], p_with_results boolean) RETURNS text AS $$
  SELECT coalesce(json_agg(assay_json(a, NULL, 0, p_with_results) ORDER BY a.assay_id), '[]')::text
  FROM assays a WHERE a.assay_id = ANY (p_assay_ids)
$$ LANGUAGE sql STABLE;

-- Assays whose name or code (AAn) holds the query; as parent: the parents of those assays
CREATE FUNCTION search_assays(p_query text, p_as_parent int, OUT encoded_response text) AS $$
  SELECT assays_response(array(SELECT CASE WHEN p_as_parent = 1 THEN parent_assay_id ELSE assay_id END FROM assays
    WHERE assay_name ILIKE '%' || p_query || '%' OR 'AA' || assay_id = upper(p_query) OR assay_id::text = p_query), true)
$$ LANGUAGE sql STABLE;

-- The assay; as parent: the assay and its child assays
CREATE FUNCTION lookup_assays(p_assay_id int, p_as_parent int, OUT encoded_response text) AS $$
  SELECT assays_response(array(SELECT assay_id FROM assays
    WHERE assay_id = p_assay_id OR (p_as_parent = 1 AND parent_assay_id = p_assay_id)), true)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION expand_assays(p_assay_ids numeric[], p_include_result_types int, OUT encoded_response text) AS $$
  SELECT assays_response(p_assay_ids::int[], p_include_result_types = 1)
$$ LANGUAGE sql STABLE;

CREATE FUNCTION get_assay_properties(p_assay_id int, OUT property_document text) AS $$
  SELECT xmlelement(name "Properties", xmlagg(xmlelement(name "Property",
    xmlattributes(name AS name, value AS value, type AS type, category AS category)) ORDER BY position))::text
  FROM assay_properties WHERE assay_id = p_assay_id
$$ LANGUAGE sql STABLE;

-- ---------------------------------------------------------------------------------------------
DO $$
DECLARE f regprocedure;
BEGIN
  FOR f IN SELECT p.oid FROM pg_proc p WHERE p.pronamespace = 'rgview'::regnamespace LOOP
    EXECUTE format('ALTER FUNCTION %s SET search_path = rgview', f);
  END LOOP;
END $$;
